package com.tencent.grobot.presenter.transport.codec;

import com.tencent.grobot.presenter.transport.OutContext;

/**
 * 拦截器接口，是流式处理的基础
 */
public interface IInterceptor {
    //对返回包体的解码
    OutContext decoderProcess(Object body);

    //对发送请求报文的编码
    OutContext encoderProcess(int seq, Object obj);
}
