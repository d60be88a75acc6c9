/*
 * Declares the activity callbacks a monitor receives. EmptyLifeCycle gives each one an empty body,
 * and LifeCycleManager calls them.
 */
package com.tencent.gcloud.msdk.core.interfaces;

import android.content.Intent;
import android.os.Bundle;

/**
 * A plugin's view of the game activity's lifecycle (LifeCycleManager relays it).
 */
public interface ILifeCycle {
    /**
     * LifeCycleManager passes here the launch intent's extras, or null when there is no intent,
     * and not a saved instance state.
     */
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);
}
