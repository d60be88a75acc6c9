/*
 * A scheduler task that adds one ExpireTask to DnsCache.expiryTasks; until that happens the expiry
 * task does nothing when it runs.
 */
package com.tencent.itop.httpdns.cache;

final class RegisterExpiryTask implements Runnable {
	final DnsCache.ExpireTask expiryTask;

	RegisterExpiryTask(DnsCache.ExpireTask expiryTask) {
		this.expiryTask = expiryTask;
	}

	@Override
	public void run() {
		DnsCache.expiryTasks.add(expiryTask);
	}
}
