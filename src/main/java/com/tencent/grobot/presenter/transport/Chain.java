/*
 * Passes a request or a response through a fixed list of interceptors, each turning the previous
 * stage's output into the next stage's input. Encoding walks the list front to back, from business
 * structs to the framed HTTP body. Decoding walks it back to front, starting from the raw HTTP
 * body. Both methods hold this Chain's lock, so one instance runs one encode or decode at a time.
 */
package com.tencent.grobot.presenter.transport;

import com.tencent.grobot.presenter.transport.codec.BusinessBodyInterceptor;
import com.tencent.grobot.presenter.transport.codec.EncryptBodyInterceptor;
import com.tencent.grobot.presenter.transport.codec.HttpBodyInterceptor;
import com.tencent.grobot.presenter.transport.codec.IInterceptor;
import com.tencent.grobot.presenter.transport.codec.PkgInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 拦截器扩展:
 * 1，实现IInterceptor接口
 * 2，在Chain的构造方法里添加到interceptors列表里
 * 3，如果是在已有的拦截器中增加一个功能，就找到相关的拦截器，修改decoderProcess和encoderProcess方法，在方法中增加一些相关处理。
 */

public class Chain {
    /**
     * encodeProceed uses this order as is and decodeProceed uses it reversed, so a new stage must
     * sit where its input type is produced.
     */
    private final List<IInterceptor> interceptors = new ArrayList<IInterceptor>();

    public Chain() {
        interceptors.add(new BusinessBodyInterceptor());
        interceptors.add(new EncryptBodyInterceptor());
        interceptors.add(new PkgInterceptor());
        interceptors.add(new HttpBodyInterceptor());
    }

    /**
     * 响应的解码方法
     *
     * @param body Object, http-body的字节数组
     * @return OutContext 返回结果，里面的对象是List<? extends JceStruct>类型
     */
    public synchronized OutContext decodeProceed(byte[] body) {
        //初始化返回
        OutContext retContext = null;
        try {
            int fromIdx = interceptors.size() - 1;
            for (int i = fromIdx; i >= 0; i--) {
                IInterceptor interceptor = interceptors.get(i);
                if (interceptor == null) {
                    continue;
                }

                // Only the first stage visited gets the raw bytes; each later stage gets the
                // previous stage's outContext.
                Object decodeObj = i == fromIdx ? body : (retContext != null ? retContext.outContext : null);
                retContext = interceptor.decoderProcess(decodeObj);
                // A null or non-zero result stops the walk and is returned as is, carrying the
                // failing stage's code.
                if (retContext == null || retContext.result != 0) {
                    break;
                }

            }

        } catch (Throwable ex) {
            ex.printStackTrace();
            // Any exception or error thrown by a stage becomes a null return, which ChainProcessor
            // reports like a decode failure.
            return null;
        }

        return retContext;

    }

    /**
     * 请求的编码方法
     *
     * @param seq    请求的序列号
     * @param reqObj 请求的对象，类型是List<? extends JceStruct>
     * @return OutContext 流程执行后的结果
     */
    public OutContext encodeProceed(int seq, Object reqObj) {
        synchronized (this) {
            OutContext retContext = null;

            int fromIdx = 0;
            int toIdx = interceptors.size();
            for (int i = fromIdx; i < toIdx; i++) {
                IInterceptor interceptor = interceptors.get(i);
                if (interceptor == null) {
                    continue;
                }

                Object encodObj = i == fromIdx ? reqObj : (retContext != null ? retContext.outContext : null);
                retContext = interceptor.encoderProcess(seq, encodObj);
                // Unlike decoding, exceptions here are not caught and reach the caller.
                if (retContext == null || retContext.result != 0) {
                    break;
                }

            }

            return retContext;
        }
    }


}
