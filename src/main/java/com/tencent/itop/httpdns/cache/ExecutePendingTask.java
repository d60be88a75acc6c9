/*
 * Posts every registered expiry task back onto the scheduler, so each one runs once more, removes
 * its entry and takes itself out of the list.
 */
package com.tencent.itop.httpdns.cache;

import com.tencent.itop.httpdns.common.thread.TaskExecutor;

final class ExecutePendingTask implements Runnable {

	@Override
	public void run() {
		for(Runnable task : DnsCache.expiryTasks) {
			TaskExecutor.scheduler.post(task);
		}
	}
}
