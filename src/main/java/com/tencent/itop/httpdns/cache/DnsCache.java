/*
 * Caches valid HttpDns results per host in a concurrent map, and each entry expires after 75% of
 * its TTL. put stores an entry and, through the scheduler, registers an ExpireTask and posts it
 * with a delay. An ExpireTask acts only while it is listed in expiryTasks. clear empties the map
 * and reruns the listed tasks through ExecutePendingTask, which takes them out of the list.
 */
package com.tencent.itop.httpdns.cache;

import android.text.TextUtils;

import com.tencent.itop.httpdns.cache.lookup.hdns.HdnsResult;
import com.tencent.itop.httpdns.common.log.Logger;
import com.tencent.itop.httpdns.common.thread.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HttpDns 结果缓存，结果过期后删除
 */
public final class DnsCache {

	private static final Map<String, HdnsResult> entries = new ConcurrentHashMap<>();
	/**
	 * Shared with RegisterExpiryTask, which adds to it, and with ExecutePendingTask, which
	 * iterates it. ExpireTask removes itself from it.
	 */
	static final List<Runnable> expiryTasks = new ArrayList<>();

	/**
	 * 缓存过期时间取TTL的75%，单位毫秒
	 */
	private static long computeTtlMillis(long ttl) {
		// For example, a TTL of 60 seconds gives 60 × 0.75 × 1000 = 45000 ms.
		return (long) (ttl * 0.75 * 1000);
	}

	static HdnsResult get(String host) {
		return entries.get(host);
	}

	/**
	 * Entries are dropped at once. The pending expiry tasks are then rerun so expiryTasks is
	 * emptied too; their delayed copies then find themselves unregistered and do nothing.
	 */
	public static void clear() {
		Logger.info("Cache clean.");
		entries.clear();
		TaskExecutor.scheduler.execute(new ExecutePendingTask());
	}

	static boolean put(String host, HdnsResult result) {
		// The host must be non-empty and the result must pass isValid; otherwise nothing is cached
		// or scheduled and the method returns false.
		if (TextUtils.isEmpty(host) || !HdnsResult.isValid(result)) {
			return false;
		}

		entries.put(host, result);
		ExpireTask expiryTask = new ExpireTask(host);
		// 为缓存结果注册过期的回调
		TaskExecutor.scheduler.execute(new RegisterExpiryTask(expiryTask));
		// 配置过期任务
		TaskExecutor.scheduler.postDelayed(expiryTask, computeTtlMillis(result.ttl));
		return true;
	}

	/**
	 * 当某一域名解析结果过期时，删除缓存
	 */
	static class ExpireTask implements Runnable {
		/**
		 * 过期域名
		 */
		private String	host;

		public ExpireTask(String domain) {
			this.host = domain;
		}

		@Override
		public void run() {
			// ExpireTask does not override equals, so membership is checked by identity: each put
			// creates its own task.
			if (!expiryTasks.contains(this)) {
				return;
			}
			if (!TextUtils.isEmpty(host)) {

				Logger.info("Remove cache of %s which is expired.", host);
				// Removal goes by host, so the task removes whatever entry that host holds when it
				// fires, even one stored by a later put.
				entries.remove(host);
			}

			expiryTasks.remove(this);
		}
	}
}
