/*
 * Holds one interceptor stage's result code, 0 for success, plus either an intermediate object or
 * the final bytes.
 */
package com.tencent.grobot.presenter.transport;

public class OutContext {

    public int result;//流程处理的结果，0表示成功，非0表示失败
    public String resultMsg;
    public Object outContext;//输出上下文
    public byte[] outData; //最终的数据


    public OutContext(int result, Object outContext) {
        this.result = result;
        this.outContext = outContext;
    }

    /**
     * A literal null argument selects this constructor, because byte[] is more specific than
     * Object.
     */
    public OutContext(int result, byte[] outData) {
        this.result = result;
        this.outData = outData;
    }
}
