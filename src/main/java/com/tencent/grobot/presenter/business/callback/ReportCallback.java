package com.tencent.grobot.presenter.business.callback;

/**
 * 上报回调类,负责回调通知各个调用方
 */
public interface ReportCallback extends ActionCallback{

    /**
     * 消息上报完成
     * @param seq 		序列号
     * @param errCode   错误码
     */
    void onReportFinish(int seq, int errCode);
}
