/*
 * Static entry points for the host: show launches the chat activity with the JSON, close and
 * setActivity delegate to AndroidUnityManager, and show and close events go to JNIManager.
 */
package com.tencent.grobot;

import android.content.Context;

import com.tencent.grobot.jni.JNIManager;

public class GRobot {

    public static void showNativeView(String jsonStr) {
        AndroidUnityManager.start(jsonStr);
    }

    public static void closeNativeView() {
        AndroidUnityManager.CloseNativeView();
    }

    public static void setActivity(Context context) {
        AndroidUnityManager.setHostContext(context);
    }

    public static void onGRobotShow() {
        JNIManager.onGRobotShow();
    }

    public static void onGRobotClose() {
        JNIManager.onGRobotClose();
    }
}
