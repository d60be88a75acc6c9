/*
 * Static logging wrappers that emit debug and error messages only when the application reports
 * debug mode or debugSwitch has been turned on at runtime; serverDebug is a separate flag that is
 * only stored and read here.
 */
package com.tencent.grobot.common;

import android.util.Log;

import com.tencent.grobot.GRobotApplication;

public class TLog {

    public static boolean isDebug = true;
    private static boolean serverDebug = false;
    public static boolean debugSwitch = false;

    public static void d(String TAG, String str) {
        // GRobotApplication.getInstance() must be non-null before any log call.
        if (GRobotApplication.getInstance().isDebug() || debugSwitch) {
            Log.d(TAG, str);
        }
    }

    public static void e(String TAG, String str) {
        if (GRobotApplication.getInstance().isDebug() || debugSwitch) {
            Log.e(TAG, str);
        }
    }

    public static boolean isServerDebug() {
        return serverDebug;
    }

    public static void setDebugSwitch(boolean debugSwitch) {
        TLog.debugSwitch = debugSwitch;
    }

    public static void setServerDebug(boolean serverDebug) {
        TLog.serverDebug = serverDebug;
    }
}
