/*
 * Builds a new string map on each call for one report. It holds the fixed component name, the app
 * id and open id from DnsConfig, the region from NetworkConfig, and the package, OS release and
 * model of the device.
 */
package com.tencent.itop.httpdns.cache.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.tencent.itop.httpdns.cache.config.DnsConfig;
import com.tencent.itop.httpdns.common.net.NetworkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters every HttpDns report carries: app, user, device and network.
 */
public final class ReportParamsBuilder {
	private final Context context;

	public ReportParamsBuilder(Context context) {
		this.context = context;
	}

	public Map<String, String> build() {
		Map<String, String> params = new HashMap<>();
		params.put("componentName", "HttpDns");
		params.put("appId", DnsConfig.getAppId());
		params.put("accountID", DnsConfig.getOpenId());
		params.put("region", String.valueOf(NetworkConfig.getRegion()));
		params.put("packageName", context.getPackageName());
		params.put("osVersion", Build.VERSION.RELEASE);
		params.put("model", Build.MODEL);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both give none below, so
		// every report still carries a netType.
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		params.put("netType", network == null ? "none" : network.getTypeName());
		return params;
	}
}
