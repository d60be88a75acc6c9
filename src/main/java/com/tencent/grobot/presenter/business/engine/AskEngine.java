/*
 * Sends a user question as an AskReq and turns the transport's reply into EngineCallback events
 * for every registered listener. sendAskReq fills the request, replacing null strings with empty
 * ones, and BaseEngine.send hands it to the transport with this engine as listener. The transport
 * then calls onSuccess or onFail, which land in handleSuccess or handleFail here. Each outcome
 * carries the first request of the batch so listeners can match it with the seq they got back.
 */
package com.tencent.grobot.presenter.business.engine;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.PresenterCode;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.business.callback.EngineCallback;
import com.tencent.grobot.presenter.jce.AskReq;
import com.tencent.grobot.presenter.jce.AskRes;
import com.tencent.grobot.presenter.transport.JceUtils;

import java.util.List;

/**
 * 提问引擎类,负责发送提问请求并回调结果
 */
public class AskEngine extends BaseEngine<EngineCallback> {

    @Override
    protected void handleFail(final int seq, final int resultCode, final String msg, List<? extends JceStruct> reqs) {
        TLog.d(TAG, "handleFail seq:" + seq + ",resultCode:" + resultCode + ",msg:" + msg);

        // Only the first request is passed on, since send wraps exactly one request per call; a
        // null or empty list gives a null request.
        final JceStruct request = (reqs != null && reqs.size() > 0) ? reqs.get(0) : null;
        this.notifyDataChanged(new CallbackHelper.Caller<EngineCallback>() {
            @Override
            public void call(EngineCallback callback) {
                callback.onLoadFail(seq, resultCode, msg, request);
            }
        });
    }

    @Override
    protected void handleSuccess(final int seq, List<Object> rsps, List<? extends JceStruct> reqs) {
        if (rsps == null || rsps.size() <= 0) {
            handleFail(seq, PresenterCode.Code_Engine_Ask_Error, "ask response invalid!", reqs);
            return;
        }
        final AskRes askRes = JceUtils.bytes2JceObj((byte[]) rsps.get(0), AskRes.class);
        TLog.d(TAG, "handleSuccess seq:" + seq);
        // A reply that does not decode or has no answer items is also reported as a failure, so
        // onLoadSucceed never receives an empty answer list from here.
        if (askRes == null || askRes.answer == null || askRes.answer.size() <= 0) {
            handleFail(seq, PresenterCode.Code_Engine_Ask_Error, "", reqs);
            return;
        }

        final JceStruct request = (reqs != null && reqs.size() > 0) ? reqs.get(0) : null;
        this.notifyDataChanged(new CallbackHelper.Caller<EngineCallback>() {
            @Override
            public void call(EngineCallback callback) {
                // An ask reply never asks listeners to load history; loadCache is fixed to false.
                callback.onLoadSucceed(seq, askRes.answerId, askRes.questionId, askRes.answer, askRes.option, false, askRes.isLikeDisplay, askRes.timestamp, request);
            }
        });
    }

    /**
     * 发送用户提问请求
     *
     * @param questionId     问题ID
     * @param question       问题信息
     * @param certificate   凭证
     * @return 请求序列号
     */
    public int sendAskReq(String questionId, String question, String certificate, int robotType) {
        AskReq askReq = new AskReq();
        askReq.questionId = questionId == null ? "" : questionId;
        askReq.question = question == null ? "" : question;
        askReq.certificate = certificate == null ? "" : certificate;
        askReq.robotType = robotType;
        // Listeners see this seq in their callback; without a registered transport, the presenter
        // error code comes back instead of a sequence.
        int seq = send(askReq);
        TLog.d(TAG, "sendAskReq,send, seq:" + seq + ",questionId:" + askReq.questionId + ",question:" + askReq.question);
        return seq;
    }

}
