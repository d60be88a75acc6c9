/*
 * Sends request lists asynchronously. send takes a sequence number, wraps the requests in a
 * ChainProcessor and submits it to a ten-thread pool. It returns the number at once so results can
 * be matched in the listener. One Chain is shared by every request from this instance.
 */
package com.tencent.grobot.presenter.transport;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.thread.CommonThreadFactory;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class ReqTransport {
    private static final String TAG = "Presenter.ReqTransport";
    //最大线程数
    static final int MAX_RUNNING_THREAD = 10;
    protected ExecutorService executors;
    protected Chain chain = new Chain();
    /**
     * Holds only the most recently submitted task, so cancel acts on that task alone.
     */
    private Future<?> future;

    public ReqTransport() {
        executors = Executors.newFixedThreadPool(MAX_RUNNING_THREAD, new CommonThreadFactory("ReqTransport"));
    }

    /**
     * 发送请求（使用编码器）
     */
    public int send(List<JceStruct> reqs, TransportListener listener) {
        int seq = SeqGenerator.get();
        ChainProcessor processor = new ChainProcessor(seq, reqs, chain, listener);
        TLog.d(TAG, "send, seq:" + seq);
        future = executors.submit(processor);
        return seq;
    }

    /**
     * 取消发送的请求
     */
    public boolean cancel() {
        if (future == null || future.isDone()) {
            return false;
        }

        // Passing true interrupts the task if it is already running.
        return future.cancel(true);
    }

    //取请求序号生成器（用原子量来生成）
    public static class SeqGenerator {
        /**
         * Static, so numbers are unique across all instances: 1, 2, 3 and so on, wrapping to
         * negative values after Integer.MAX_VALUE.
         */
        private static AtomicInteger SEQ = new AtomicInteger(1);

        public static int get() {
            return SEQ.getAndIncrement();
        }
    }

    //发送结果侦听器
    public interface TransportListener {
        void onSuccess(int seq, List<Object> responses, List<? extends JceStruct> requests);

        void onFail(int seq, int result, List<? extends JceStruct> requests);
    }
}
