package com.tencent.itop.httpdns.cache.lookup.result;

/**
 * Answer of one DnsSource. "0" stands for a missing address.
 */
public abstract class BaseResult {
	public static final String NONE = "0";
}
