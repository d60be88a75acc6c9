package com.tencent.itop.httpdns.common.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * scheduler: one queued thread, so DnsCache's expiry list is only touched from it.
 * executor: the pool the source lookups run on in parallel.
 */
public final class TaskExecutor {
	public static final TaskExecutor scheduler = new TaskExecutor(
			Executors.newSingleThreadScheduledExecutor(daemon("HttpDns-scheduler")));
	public static final Executor executor = Executors.newCachedThreadPool(daemon("HttpDns-lookup"));

	private final ScheduledExecutorService thread;

	private TaskExecutor(ScheduledExecutorService thread) {
		this.thread = thread;
	}

	private static ThreadFactory daemon(final String name) {
		return r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		};
	}

	public void execute(Runnable task) {
		thread.execute(task);
	}

	public void post(Runnable task) {
		thread.execute(task);
	}

	public void postDelayed(Runnable task, long delayMillis) {
		thread.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
	}
}
