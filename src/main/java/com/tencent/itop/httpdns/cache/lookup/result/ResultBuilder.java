package com.tencent.itop.httpdns.cache.lookup.result;

import com.tencent.itop.httpdns.cache.lookup.hdns.HdnsResult;
import com.tencent.itop.httpdns.cache.lookup.ldns.LdnsResult;

/**
 * Puts the two sources' answers together. The local DNS part is its IPv4 address, else its IPv6
 * address.
 */
public final class ResultBuilder {

	public static DnsResult build(LdnsResult ldns, HdnsResult hdns) {
		String local = BaseResult.NONE.equals(ldns.getIpv4()) ? ldns.getIpv6() : ldns.getIpv4();
		return new DnsResult(local, hdns.getIp());
	}

	/**
	 * A cached HttpDns answer is put together the same way; its local DNS part is empty unless the
	 * lookup asked local DNS again.
	 */
	public static DnsResult buildCached(LdnsResult ldns, HdnsResult hdns) {
		return build(ldns, hdns);
	}
}
