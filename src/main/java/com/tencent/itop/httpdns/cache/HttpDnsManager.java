/*
 * Static entry point of the HttpDns layer. init stores the application context, registers a
 * connectivity receiver, applies the debug, app id, timeout and network settings, and then sets
 * initialized. resolveHost runs a HostLookupTask synchronously on the calling thread, reports its
 * debug info, and returns two address strings. Every failure returns {"0", "0"}.
 */
package com.tencent.itop.httpdns.cache;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.itop.httpdns.cache.config.DnsConfig;
import com.tencent.itop.httpdns.cache.monitor.ReportParamsBuilder;
import com.tencent.itop.httpdns.common.log.Logger;
import com.tencent.itop.httpdns.common.net.NetworkConfig;

import java.util.HashMap;
import java.util.Map;

public final class HttpDnsManager {
	/**
	 * Read by the connectivity receivers to decide whether a broadcast should clear DnsCache.
	 */
	public static volatile boolean initialized = false;

	private static Context appContext;

	private static void initInternal(Context context, String appId, boolean debug, int timeout) {
		// With a null context, no receiver is registered and appContext stays null, which makes
		// resolveHost and reporting do nothing.
		if(null != context) {
			appContext = context.getApplicationContext();
			// 初始化用于监听网络变化的网络接收管理器
			appContext.registerReceiver(new NetworkChangeReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}

		if (debug) {
			Logger.setLevel(Log.DEBUG);
		}

		// 初始化用户应用的app id
		DnsConfig.setAppId(appId);
		DnsConfig.setTimeoutMillis(timeout);
	}

	public static void init(Context context, String appId, boolean debug, int timeout, int region) {
		initInternal(context, appId, debug, timeout);
		NetworkConfig.set(2, region);

		// 标识初始化成功
		initialized = true;
	}

	public static void setOpenId(String openId) {
		DnsConfig.setOpenId(openId);
	}

	private static void reportDnsResult(Map<String, String> debugInfo) {
		if (appContext == null) {
			return;
		}

		// Reporting still goes ahead with only the common parameters when there is no lookup info.
		if (debugInfo == null) {
			debugInfo = new HashMap<>();
		}

		// 增加SDK通用的逻辑上报参数
		debugInfo.putAll(new ReportParamsBuilder(appContext).build());

		for (Map.Entry<String, String> entry : debugInfo.entrySet()) {
			Logger.info("%s: %s", entry.getKey(), entry.getValue());
		}
		NetworkConfig.report("MSDKGetHostByName",debugInfo);
	}

	/**
	 * 域名转换Api
	 * @param host
	 * @return 包含解析结果的二元数组
	 */
	public static String[] resolveHost(String host) {
		// Gating uses appContext rather than initialized, so init with a null context still leaves
		// lookups disabled.
		if (appContext == null || TextUtils.isEmpty(host)) {
			return new String[]{"0", "0"};
		}

		try {
			host = host.trim();
			// 建立HostLookUpTask，进行域名解析
			HostLookupTask hostLookupTask = new HostLookupTask(host);
			// 开始域名解析
			hostLookupTask.run();
			// 上报解析结果
			reportDnsResult(hostLookupTask.getDebugInfo());

			return hostLookupTask.getAddresses();
		} catch (Throwable e) {
			return new String[]{"0", "0"};
		}
	}
}
