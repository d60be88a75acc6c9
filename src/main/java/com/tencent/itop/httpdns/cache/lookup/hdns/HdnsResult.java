package com.tencent.itop.httpdns.cache.lookup.hdns;

import com.tencent.itop.httpdns.cache.lookup.result.BaseResult;

/**
 * The HttpDns server's answer: the host's address, its TTL in seconds and the address the server
 * saw the request come from.
 */
public final class HdnsResult extends BaseResult {
	private final String ip;
	public final long ttl;
	public final String clientIp;

	public HdnsResult(String ip, long ttl, String clientIp) {
		this.ip = ip;
		this.ttl = ttl;
		this.clientIp = clientIp;
	}

	public static HdnsResult empty() {
		return new HdnsResult(NONE, 0, "");
	}

	/**
	 * Valid, and so worth caching, when it holds an address and a positive TTL.
	 */
	public static boolean isValid(HdnsResult result) {
		return result != null && !NONE.equals(result.ip) && result.ttl > 0;
	}

	public String getIp() {
		return ip;
	}
}
