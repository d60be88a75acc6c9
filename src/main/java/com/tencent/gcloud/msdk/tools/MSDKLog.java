/*
 * Writes debug, info and error messages to the Android log under the tag MSDK; String.valueOf
 * turns a null message into the text "null".
 */
package com.tencent.gcloud.msdk.tools;

import android.util.Log;

/**
 * Log of the MSDK plugins, under one tag.
 */
public class MSDKLog {
    private static final String TAG = "MSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
