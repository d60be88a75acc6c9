/*
 * Runnable wrapper that lets ExecutorManager run U's a() off the caller's thread.
 */
package app.bootstrap;

import com.tencent.turingfd.sdk.ams.gt.U;

final class UpdateTask implements Runnable {
    final U task;

    UpdateTask(U task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.a();
    }
}
