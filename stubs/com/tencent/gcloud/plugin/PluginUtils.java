// Stand-in for the GCloud plugin host's library loader. The game's native libraries are not part of
// this shell: a library that cannot be loaded is logged, never thrown, so that the game activity's
// static initializer survives.
package com.tencent.gcloud.plugin;

import android.util.Log;

public class PluginUtils {
    private static final String TAG = "PluginUtils";

    public static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (Throwable e) {
            Log.w(TAG, "native library " + name + " not loaded: " + e);
        }
    }
}
