/*
 * Runs one DNS source lookup for a host on the executor, stores the result for HostLookupTask to
 * read, caches valid HttpDns results, and signals the shared latch when finished.
 */
package com.tencent.itop.httpdns.cache;

import android.text.TextUtils;

import com.tencent.itop.httpdns.cache.lookup.DnsSource;
import com.tencent.itop.httpdns.cache.lookup.hdns.HdnsResult;
import com.tencent.itop.httpdns.cache.lookup.result.BaseResult;
import com.tencent.itop.httpdns.common.log.Logger;

import java.util.concurrent.CountDownLatch;

public final class QueryTask<T extends BaseResult> implements Runnable {
	T	result	= null;
	private CountDownLatch	latch;
	private DnsSource<T> source;
	private String					host;

	QueryTask(CountDownLatch latch, DnsSource<T> source, String host) {
		this.latch = latch;
		this.source = source;
		this.host = host;
	}

	@Override
	public void run() {
		// An early return here skips countDown, so the waiting caller can only finish by timing
		// out.
		if (latch == null || source == null || TextUtils.isEmpty(host)) {
			return;
		}

		this.result = source.resolve(host);

		// Only valid HttpDns results are cached, and local DNS results are never cached.
		if (result != null && result instanceof HdnsResult && HdnsResult.isValid((HdnsResult)result)) {
			Logger.info("Cache httpDns.");
			DnsCache.put(host, (HdnsResult) result);
		}

		latch.countDown();
	}
}
