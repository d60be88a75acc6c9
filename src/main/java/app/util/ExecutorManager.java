/*
 * Process-wide TaskExecutor singleton that forwards each task to a delegate set by setDelegate, or
 * else to a lazily created DefaultExecutor. DefaultExecutor's pool keeps no idle core threads and
 * hands each task straight to a thread through a SynchronousQueue. It starts a new thread whenever
 * none is idle, and idle threads end after ten seconds. NamedThreadFactory names these threads and
 * makes them non-daemon at normal priority. TuringFdManager.start uses this class for asynchronous
 * init.
 */
package app.util;

import sdk.device.app.core.TaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorManager implements TaskExecutor {
    private static volatile ExecutorManager instance;
    private TaskExecutor delegate = null;
    private TaskExecutor fallbackExecutor = null;

    public static ExecutorManager getInstance() {
        // The volatile field plus the second null check inside the lock ensure only one instance
        // is created, without locking once it exists.
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so two first callers cannot both create a fallback; once a delegate is set it
     * takes over, while the fallback pool stays alive.
     */
    private synchronized TaskExecutor resolveDelegate() {
        TaskExecutor taskExecutor = delegate;
        if (taskExecutor != null) {
            return taskExecutor;
        }
        if (fallbackExecutor == null) {
            fallbackExecutor = new ExecutorManager.DefaultExecutor();
        }
        return fallbackExecutor;
    }

    /**
     * A null argument makes later tasks go back to the fallback.
     */
    public void setDelegate(TaskExecutor executor) {
        delegate = executor;
    }

    @Override
    public void execute(Runnable runnable) {
        resolveDelegate().execute(runnable);
    }

    public static class DefaultExecutor implements TaskExecutor {
        private ExecutorService executor;

        public DefaultExecutor() {
            // Nothing is queued. For example, three tasks submitted while every thread is busy
            // start three more threads.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new SynchronousQueue(), new NamedThreadFactory());
        }

        @Override
        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the
            // creating thread's group.
            group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // poolNumber is static, so each factory gets a distinct number; the first factory's
            // threads are named gatherer-1-thread1, gatherer-1-thread2 and so on.
            namePrefix = "gatherer-" + poolNumber.getAndIncrement() + "-thread";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0L);
            // New threads inherit daemon status and priority from their creator, so both are reset
            // to fixed values.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
