/*
 * Keeps the report environment (1 until set) and the region in volatile statics. report sends one
 * event: it takes a token for the environment and event, adds every parameter, reports, then
 * recycles the token. The event is dropped when the token is invalid.
 */
package com.tencent.itop.httpdns.common.net;

import com.tencent.gcloud.httpdns.report.ReportBridge;

import java.util.Map;

/**
 * Report environment and region, given at init, and the report of one event through ReportBridge.
 */
public final class NetworkConfig {
	private static volatile int env = 1;
	private static volatile int region;

	public static void set(int reportEnv, int reportRegion) {
		env = reportEnv;
		region = reportRegion;
	}

	public static int getRegion() {
		return region;
	}

	public static void report(String event, Map<String, String> params) {
		long token = ReportBridge.getEventToken(env, event);
		if (token == ReportBridge.INVALID_EVENT_TOKEN) {
			return;
		}
		for (Map.Entry<String, String> param : params.entrySet()) {
			ReportBridge.add(token, param.getKey(), param.getValue());
		}
		ReportBridge.report(token);
		ReportBridge.recycleEventToken(token);
	}
}
