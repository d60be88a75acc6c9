package com.tencent.gcloud.msdk.core.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.plugin.GCloudAppLifecycle;

/**
 * MSDK's observer on the plugin host, registered by name by the game activity: its creation
 * initialises MSDK, and its activity results, new intents and permission results reach the MSDK
 * plugins. Its destruction releases the activity.
 */
public class PluginMSDKLifecycle implements GCloudAppLifecycle.Observer {
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        MSDKPlatform.initialize(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        MSDKPlatform.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MSDKPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MSDKPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        MSDKPlatform.releaseActivity();
    }
}
