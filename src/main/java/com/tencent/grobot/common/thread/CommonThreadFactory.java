/*
 * Thread factory for executors: each thread is named with the prefix plus a counter starting at 1,
 * such as "ImageService-1", then "ImageService-2".
 */
package com.tencent.grobot.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 命名的后台线程（守护线程，不阻止进程退出）
 */
public class CommonThreadFactory implements ThreadFactory {
    private final String name;
    /**
     * Atomic, so concurrent newThread calls never get the same number.
     */
    private final AtomicInteger number = new AtomicInteger(1);

    public CommonThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name + "-" + number.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
