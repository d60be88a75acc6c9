package com.tencent.itop.httpdns.cache.monitor;

import com.tencent.itop.httpdns.cache.lookup.DnsSource;
import com.tencent.itop.httpdns.cache.lookup.result.BaseResult;
import com.tencent.itop.httpdns.common.ResolverException;

/**
 * Wraps a source and keeps how long its last lookup took, in milliseconds, for the report.
 */
public final class SourceQueryHolder<T extends BaseResult> implements DnsSource<T> {
	public long timeCost;
	private final DnsSource<T> source;

	public SourceQueryHolder(DnsSource<T> source) throws ResolverException {
		if (source == null) {
			throw new ResolverException("no dns source");
		}
		this.source = source;
	}

	@Override
	public T resolve(String host) {
		long start = System.nanoTime();
		T result = source.resolve(host);
		timeCost = (System.nanoTime() - start) / 1000000;
		return result;
	}
}
