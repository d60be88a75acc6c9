/*
 * Asks the platform resolver for all of a host's addresses and keeps the first IPv4 and the first
 * other address in resolver order, with NONE where none came. Any resolver exception gives an
 * all-NONE result.
 */
package com.tencent.itop.httpdns.cache.lookup.ldns;

import com.tencent.itop.httpdns.cache.lookup.DnsSource;
import com.tencent.itop.httpdns.cache.lookup.result.BaseResult;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Local DNS: the system resolver.
 */
public final class LdnsSource implements DnsSource<LdnsResult> {

	@Override
	public LdnsResult resolve(String host) {
		String ipv4 = BaseResult.NONE;
		String ipv6 = BaseResult.NONE;
		try {
			for (InetAddress address : InetAddress.getAllByName(host)) {
				if (address instanceof Inet4Address) {
					ipv4 = BaseResult.NONE.equals(ipv4) ? address.getHostAddress() : ipv4;
				} else if (BaseResult.NONE.equals(ipv6)) {
					ipv6 = address.getHostAddress();
				}
			}
		} catch (Exception e) {
			return LdnsResult.empty();
		}
		return new LdnsResult(ipv4, ipv6);
	}
}
