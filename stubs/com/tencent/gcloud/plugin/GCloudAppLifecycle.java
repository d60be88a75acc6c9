// Stand-in for the GCloud plugin host's lifecycle hub: the game activity registers plugin observers by
// class name and forwards every lifecycle call, which reaches the observers in the order they were added.
package com.tencent.gcloud.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GCloudAppLifecycle {
    private static final String TAG = "GCloudAppLifecycle";
    public static final GCloudAppLifecycle Instance = new GCloudAppLifecycle();

    /** What a plugin implements to hear the game activity's lifecycle; it needs a public no-argument constructor. */
    public interface Observer {
        default void onCreate(Activity activity, Bundle savedInstanceState) {}
        default void onStart() {}
        default void onRestart() {}
        default void onResume() {}
        default void onPause() {}
        default void onStop() {}
        default void onDestroy() {}
        default void onNewIntent(Intent intent) {}
        default void onActivityResult(int requestCode, int resultCode, Intent data) {}
        default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    }

    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public void addObserverByName(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            for (Observer observer : observers) {
                if (observer.getClass() == clazz) {
                    return;
                }
            }
            observers.add((Observer) clazz.getDeclaredConstructor().newInstance());
        } catch (Throwable e) {
            Log.w(TAG, "observer " + className + " skipped: " + e);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (Observer o : observers) o.onCreate(activity, savedInstanceState);
    }

    public void onStart() {
        for (Observer o : observers) o.onStart();
    }

    public void onRestart() {
        for (Observer o : observers) o.onRestart();
    }

    public void onResume() {
        for (Observer o : observers) o.onResume();
    }

    public void onPause() {
        for (Observer o : observers) o.onPause();
    }

    public void onStop() {
        for (Observer o : observers) o.onStop();
    }

    public void onDestroy() {
        for (Observer o : observers) o.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        for (Observer o : observers) o.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Observer o : observers) o.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Observer o : observers) o.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
