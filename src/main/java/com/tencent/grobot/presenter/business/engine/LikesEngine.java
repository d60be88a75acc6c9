/*
 * Sends a like or dislike for an answer and relays the answer items that come back to
 * EngineCallback listeners. sendLikeReq combines the given question, answer and certificate with
 * the game id, source and open id from the application's game parameters, using empty strings
 * where any is missing. A reply counts as success only when it decodes and holds at least one
 * answer. Everything else becomes onLoadFail with the generic request error code.
 */
package com.tencent.grobot.presenter.business.engine;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GameParameters;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.PresenterCode;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.business.callback.EngineCallback;
import com.tencent.grobot.presenter.jce.LikesReq;
import com.tencent.grobot.presenter.jce.LikesRes;
import com.tencent.grobot.presenter.transport.JceUtils;

import java.util.List;

/**
 * "点赞"引擎类,负责发送赞/踩请求并回调结果
 */
public class LikesEngine extends BaseEngine<EngineCallback> {

    @Override
    protected void handleFail(final int seq, final int resultCode, final String msg, List<? extends JceStruct> reqs) {
        TLog.d(TAG, "handleFail seq:" + seq + ",resultCode:" + resultCode + ",msg:" + msg);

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
        // Both the empty-payload path and the empty-answer path below use the generic request
        // error code, not an ask-specific one, even though the message text mentions ask.
        if (rsps == null || rsps.size() <= 0) {
            handleFail(seq, PresenterCode.Code_Engine_Request_Error, "ask response invalid!", reqs);
            return;
        }
        final LikesRes likesRes = JceUtils.bytes2JceObj((byte[]) rsps.get(0), LikesRes.class);
        TLog.d(TAG, "handleSuccess seq:" + seq);
        if (likesRes == null || likesRes.answer == null || likesRes.answer.size() <= 0) {
            handleFail(seq, PresenterCode.Code_Engine_Request_Error, "", reqs);
            return;
        }

        final JceStruct request = (reqs != null && reqs.size() > 0) ? reqs.get(0) : null;
        this.notifyDataChanged(new CallbackHelper.Caller<EngineCallback>() {
            @Override
            public void call(EngineCallback callback) {
                // This reply supplies only answers, options and a timestamp, so listeners get
                // empty answer and question ids, and both loadCache and likeDisplay set to false.
                callback.onLoadSucceed(seq, "", "", likesRes.answer, likesRes.option, false, false, likesRes.timestamp, request);
            }
        });
    }

    /**
     * 发送赞/踩请求
     *
     * @param questionId 问题ID
     * @param answerId   回复ID
     * @param isLike     赞/踩
     * @param certificate 凭证
     * @return 请求序列号
     */
    public int sendLikeReq(String questionId, String answerId, byte isLike, String certificate) {
        LikesReq likeReq = new LikesReq();
        GRobotApplication application = GRobotApplication.getInstance();
        GameParameters gameParam = application.getGameParam();
        likeReq.questionId = questionId == null ? "" : questionId;
        likeReq.answerId = answerId == null ? "" : answerId;
        // isLike is passed through unchanged; no range check is made here.
        likeReq.isLike = isLike;
        likeReq.certificate = certificate == null ? "" : certificate;
        likeReq.gameId = gameParam != null ? gameParam.gameId : "";
        likeReq.source = gameParam != null ? gameParam.source : "";
        likeReq.openId = gameParam != null ? gameParam.openid : "";
        // The returned seq identifies this request in the later callback; without a registered
        // transport, the presenter error code comes back instead.
        int seq = send(likeReq);
        TLog.d(TAG, "sendLikeReq,send, seq:" + seq + ",questionId:" + likeReq.questionId + ",answerId:" + likeReq.answerId
                + ",gameId:" + likeReq.gameId + ",source:" + likeReq.source + ",openId:" + likeReq.openId);
        return seq;
    }
}
