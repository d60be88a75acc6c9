package com.tencent.itop.httpdns.cache.lookup.ldns;

import com.tencent.itop.httpdns.cache.lookup.result.BaseResult;

/**
 * The system resolver's first IPv4 and first IPv6 address of a host.
 */
public final class LdnsResult extends BaseResult {
	private final String ipv4;
	private final String ipv6;

	public LdnsResult(String ipv4, String ipv6) {
		this.ipv4 = ipv4;
		this.ipv6 = ipv6;
	}

	public static LdnsResult empty() {
		return new LdnsResult(NONE, NONE);
	}

	public String getIpv4() {
		return ipv4;
	}

	public String getIpv6() {
		return ipv6;
	}
}
