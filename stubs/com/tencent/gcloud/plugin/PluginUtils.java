// Stand-in for the GCloud plugin host's library loader. The game's native libraries are not part of
// this shell: a library that cannot be loaded is logged and recorded, never thrown, so that the
// launcher's static initializer survives.
package com.tencent.gcloud.plugin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PluginUtils {
    private static final String TAG = "PluginUtils";
    public static final List<String> missingLibraries = new ArrayList<>();

    public static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (Throwable e) {
            Log.w(TAG, "native library " + name + " not loaded: " + e);
            missingLibraries.add(name);
        }
    }
}
