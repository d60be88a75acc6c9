/*
 * Creates, on first use, one Handler bound to the main looper and shares it; work posted to it
 * runs on the UI thread.
 */
package com.tencent.grobot.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class HandlerUtils {
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
