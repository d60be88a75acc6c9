/*
 * Process-wide scheduled pool of seven threads for background tasks, reached through the lazily
 * created singleton returned by get(). start submits a task to run at once and prints any
 * submission error instead of throwing it, while startDelayed schedules a task after a delay in
 * milliseconds; getExecutor exposes the underlying executor for other scheduling.
 */
package com.tencent.grobot.common.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TemporaryThreadPool {
    /**
     * Core thread count passed to newScheduledThreadPool.
     */
    static final int MAX_RUNNING_THREAD = 7;
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    private ScheduledExecutorService executor;
    private static TemporaryThreadPool _instance;

    private TemporaryThreadPool() {
        try {
            executor = Executors.newScheduledThreadPool(MAX_RUNNING_THREAD, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // Threads are numbered from 1 in creation order, for example
                    // pool-temporary-thread-1, which makes them easy to tell apart in stack dumps.
                    return new Thread(r, "pool-temporary-thread-" + String.valueOf(threadNumber.getAndIncrement()));
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized static TemporaryThreadPool get() {
        if (_instance == null) {
            synchronized (TemporaryThreadPool.class) {
                if (_instance == null) {
                    _instance = new TemporaryThreadPool();
                }
            }
        }
        return _instance;
    }

    public ScheduledExecutorService getExecutor() {
        return executor;
    }

    public void start(Runnable task) {
        try {
            executor.submit(task);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void startDelayed(Runnable command, long delay) {
        executor.schedule(command, delay, TimeUnit.MILLISECONDS);
    }
}
