package com.tencent.itop.httpdns.cache.lookup.result;

/**
 * The answer handed to the game: the local DNS address and the HttpDns address, "0" where a source
 * had none.
 */
public final class DnsResult {
	private final String ldns;
	private final String hdns;

	DnsResult(String ldns, String hdns) {
		this.ldns = ldns;
		this.hdns = hdns;
	}

	public String[] getAddresses() {
		return new String[]{ldns, hdns};
	}

	@Override
	public String toString() {
		return ldns + ";" + hdns;
	}
}
