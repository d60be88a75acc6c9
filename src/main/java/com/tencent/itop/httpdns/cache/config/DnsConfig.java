package com.tencent.itop.httpdns.cache.config;

/**
 * The settings the game hands to Resolver: app id and timeout at init, the user's open id later.
 */
public final class DnsConfig {
	private static volatile String appId = "";
	private static volatile String openId = "";
	private static volatile int timeoutMillis;

	public static void setAppId(String id) {
		appId = id == null ? "" : id;
	}

	public static String getAppId() {
		return appId;
	}

	public static void setOpenId(String id) {
		openId = id == null ? "" : id;
	}

	public static String getOpenId() {
		return openId;
	}

	public static void setTimeoutMillis(int timeout) {
		timeoutMillis = timeout;
	}

	public static int getTimeoutMillis() {
		return timeoutMillis;
	}
}
