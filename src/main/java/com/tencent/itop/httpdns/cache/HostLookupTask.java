/*
 * Resolves one host for HttpDnsManager. run first checks DnsCache and on a hit uses the cached
 * HttpDns result, adding a local DNS lookup only on a dual-stack network. On a miss it starts
 * local and HttpDns queries in parallel and waits on a latch for up to the configured timeout. It
 * then builds a DnsResult from whatever came back. getAddresses and getDebugInfo read the outcome
 * and are meaningful only after run.
 */
package com.tencent.itop.httpdns.cache;

import android.text.TextUtils;

import com.tencent.itop.httpdns.cache.config.DnsConfig;
import com.tencent.itop.httpdns.cache.lookup.hdns.HdnsResult;
import com.tencent.itop.httpdns.cache.lookup.hdns.HdnsSource;
import com.tencent.itop.httpdns.cache.lookup.ldns.LdnsResult;
import com.tencent.itop.httpdns.cache.lookup.ldns.LdnsSource;
import com.tencent.itop.httpdns.cache.lookup.result.DnsResult;
import com.tencent.itop.httpdns.cache.lookup.result.ResultBuilder;
import com.tencent.itop.httpdns.cache.monitor.SourceQueryHolder;
import com.tencent.itop.httpdns.common.NetworkStackDetector;
import com.tencent.itop.httpdns.common.ResolverException;
import com.tencent.itop.httpdns.common.log.Logger;
import com.tencent.itop.httpdns.common.thread.TaskExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 域名查询入口
 * <p>
 * 用于根据域名进行dns查询
 */
public final class HostLookupTask implements Runnable {
	/**
	 * "0" marks a missing host name; run returns at once for it, and the getters then report no
	 * result.
	 */
	private String		host					= "0";
	private LdnsResult	ldnsResult		= LdnsResult.empty();
	private HdnsResult	hdnsResult		= HdnsResult.empty();
	private DnsResult	result				= null;
	private boolean		resolved	= false;	// 是否完成解析
	private boolean		fromCache	= false;	// 结果是否来自缓存

	private SourceQueryHolder<LdnsResult>	ldnsQuery;
	private SourceQueryHolder<HdnsResult>	hdnsQuery;

	HostLookupTask(String hostName) {
		if (!TextUtils.isEmpty(hostName)) {
			host = hostName;
		}

		// If either source fails to construct, its holder stays null.
		try {
			ldnsQuery = new SourceQueryHolder<>(new LdnsSource());
			hdnsQuery = new SourceQueryHolder<>(new HdnsSource());
		} catch (ResolverException ignored) {
		}
	}

	// ipv4与ipv6均为"0"时视为无结果
	private String getLdnsIp() {
		if ("0".equals(ldnsResult.getIpv4()) && "0".equals(ldnsResult.getIpv6())) {
			return "";
		}
		return ldnsResult.getIpv4() + "," + ldnsResult.getIpv6();
	}

	private String getHdnsIp() {
		return hdnsResult.getIp();
	}

	public Map<String, String> getDebugInfo() {
		Map<String, String> debugInfo = new HashMap<>(9);

		// Before run completes, or for the "0" host, an empty map is returned.
		if (!resolved) {
			return debugInfo;
		}

		debugInfo.put("domain", host);
		debugInfo.put("dns", result.toString());
		debugInfo.put("isCache", String.valueOf(fromCache));

		debugInfo.put("ldns_ip", getLdnsIp());
		debugInfo.put("ldns_time", String.valueOf(ldnsQuery.timeCost));

		debugInfo.put("hdns_ip", getHdnsIp());
		debugInfo.put("ttl", String.valueOf(hdnsResult.ttl));
		debugInfo.put("clientIP", hdnsResult.clientIp);
		debugInfo.put("hdns_time", String.valueOf(hdnsQuery.timeCost));

		return debugInfo;
	}

	public String[] getAddresses() {
		if (!resolved) {
			return new String[]{"0", "0"};
		}
		return result.getAddresses();
	}

	@Override
	public void run() {
		if ("0".equals(host)) {
			return;
		}

		// DnsCache.get returns null on a miss, which leads on to the live query path.
		hdnsResult = DnsCache.get(host);
		if (hdnsResult != null) {
			Logger.info("HttpDns cache hit.");

			//双栈网络需要查询ldns
			if(NetworkStackDetector.DUAL == NetworkStackDetector.getStackType()) {
				Logger.info("Cur network stack is dual stack");
				ldnsResult = ldnsQuery.resolve(host);
			}

			result = ResultBuilder.buildCached(ldnsResult, hdnsResult);
			resolved = true;
			fromCache = true;
			return;
		}

		// The null from the cache miss is replaced, so the getters and ResultBuilder never see a
		// null HttpDns result.
		hdnsResult = HdnsResult.empty();
		// The count is two, one per query. Each QueryTask counts down after it resolves, so the
		// await returns early only when both have finished.
		CountDownLatch latch = new CountDownLatch(2);
		QueryTask<LdnsResult> ldnsTask = new QueryTask<>(latch, ldnsQuery, host);
		QueryTask<HdnsResult> hdnsTask = new QueryTask<>(latch, hdnsQuery, host);
		TaskExecutor.executor.execute(ldnsTask);
		TaskExecutor.executor.execute(hdnsTask);
		boolean timeout = true;
		try {
			timeout = !latch.await(DnsConfig.getTimeoutMillis(), TimeUnit.MILLISECONDS);
		} catch (InterruptedException ignored) {
		}
		// On timeout both recorded costs are set to the timeout, even if one query had already
		// finished.
		if(timeout) {
			ldnsQuery.timeCost = DnsConfig.getTimeoutMillis();
			hdnsQuery.timeCost = DnsConfig.getTimeoutMillis();
		}

		// A query that has not finished leaves its result null, so the empty default stays in
		// place.
		LdnsResult tempLdnsResult = ldnsTask.result;
		if (tempLdnsResult != null) {
			ldnsResult = tempLdnsResult;
		}

		HdnsResult tempHdnsResult = hdnsTask.result;
		if (tempHdnsResult != null) {
			hdnsResult = tempHdnsResult;
		}
		result = ResultBuilder.build(ldnsResult, hdnsResult);
		resolved = true;
		fromCache = false;
	}
}
