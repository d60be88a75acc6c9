package com.tencent.itop.httpdns.common.log;

import android.util.Log;

import java.util.Locale;

/**
 * HttpDns log. Info lines are written only once the level is at most Log.INFO; a debug init sets
 * Log.DEBUG (3).
 */
public final class Logger {
	private static final String TAG = "HttpDns";
	private static volatile int level = Log.WARN;

	public static void setLevel(int newLevel) {
		level = newLevel;
	}

	public static void info(String format, Object... args) {
		if (level <= Log.INFO) {
			Log.i(TAG, String.format(Locale.US, format, args));
		}
	}
}
