package com.tencent.itop.httpdns.cache.lookup;

import com.tencent.itop.httpdns.cache.lookup.result.BaseResult;

/**
 * One way of resolving a host. resolve never throws: a failed lookup gives the source's empty result.
 */
public interface DnsSource<T extends BaseResult> {
	T resolve(String host);
}
