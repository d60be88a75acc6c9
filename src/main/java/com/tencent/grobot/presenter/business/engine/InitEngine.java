/*
 * Starts a robot session. initRequest builds an InitReq from the application's game parameters and
 * an optional opening question, then sends it. On a decoded reply, it stores the returned
 * certificate and then tells listeners. The certificate lives in this engine and is read through
 * getCertificate, so it is null until the first successful init and is replaced by each later one;
 * the ask, like and gift requests each take a certificate string parameter. Results reach
 * EngineCallback listeners as onLoadSucceed, with loadCache derived from the reply, or as
 * onLoadFail.
 */
package com.tencent.grobot.presenter.business.engine;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GameParameters;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.PresenterCode;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.business.callback.EngineCallback;
import com.tencent.grobot.presenter.jce.InitReq;
import com.tencent.grobot.presenter.jce.InitRes;
import com.tencent.grobot.presenter.transport.JceUtils;

import java.util.List;

/**
 * 初始化引擎类,负责发送初始化请求并保存凭证
 */
public class InitEngine extends BaseEngine<EngineCallback> {
    /**
     * Stays null until a decoded init reply arrives, then holds whatever certificate that reply
     * carried.
     */
    private String certificate = null;

    public String getCertificate() {
        return certificate;
    }

    public int initRequest(final String question) {
        GRobotApplication application = GRobotApplication.getInstance();
        GameParameters gameParam = application.getGameParam();
        InitReq initialization = new InitReq();
        // Missing game parameters fall back to empty strings and zeros, except regionId, which
        // defaults to 1.
        initialization.gameId = gameParam != null ? gameParam.gameId : "";
        initialization.source = gameParam != null ? gameParam.source : "";
        initialization.systemId = (gameParam != null ? gameParam.systemId : 0);
        initialization.platId = (gameParam != null ? gameParam.platId : 0);
        initialization.areaId = (gameParam != null ? gameParam.areaId : 0);
        initialization.partitionId = gameParam != null ? gameParam.partitionId : "";
        initialization.roleId = (gameParam != null ? gameParam.roleId : "");
        initialization.regionId = gameParam != null ? gameParam.regionId : 1;
        // The question is sent as given and may be null; only the flag below treats null and empty
        // alike.
        initialization.question = question;
        // 带问题时 flag 为 2，否则为 0
        if (!TextUtils.isEmpty(initialization.question)) {
            initialization.flag = 2;
        } else {
            initialization.flag = 0;
        }
        int seq = this.send(initialization);
        TLog.d(TAG, "initRequest seq:" + seq  + ", gameId:" + initialization.gameId + ",source:" + initialization.source
                                 + ",systemId:" + initialization.systemId + ",platId:" + initialization.platId + ",areaId:" + initialization.areaId
                                 + ",partitionId:" + initialization.partitionId + ",roleId:" + initialization.roleId + ",regionId:" + initialization.regionId
                                 + ",flag:" + (int) initialization.flag + ",flag:" + (int) initialization.flag + ",question:" + initialization.question);
        return seq;
    }

    /* (non-Javadoc)
     * @see com.tencent.grobot.presenter.business.engine.BaseEngine#handleFail(int, int, java.lang.String, java.util.List)
     */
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

    /* (non-Javadoc)
     * @see com.tencent.grobot.presenter.business.engine.BaseEngine#handleSuccess(int, java.util.List, java.util.List)
     */
    @Override
    protected void handleSuccess(final int seq, List<Object> rsps, List<? extends JceStruct> reqs) {
        if (rsps != null && rsps.size() > 0) {
            final InitRes initRes = JceUtils.bytes2JceObj((byte[]) rsps.get(0), InitRes.class);
            // An undecodable reply fails with the init error code and leaves any certificate from
            // an earlier init in place.
            if (initRes == null) {
                handleFail(seq, PresenterCode.Code_Engine_Init_Error, "", reqs);
                return;
            }
            // isHisDisplay of 1 tells listeners to load history; any other value, for example 0 or
            // 2, gives false.
            final boolean loadCache = (initRes.isHisDisplay == 1);
            final JceStruct request = (reqs != null && reqs.size() > 0) ? reqs.get(0) : null;
            TLog.d(TAG, "handleSuccess seq:" + seq + ",loadCache:" + loadCache);
            // The certificate is stored before the broadcast, so a listener calling getCertificate
            // inside onLoadSucceed already sees the new value.
            certificate = initRes.certificate;
            this.notifyDataChanged(new CallbackHelper.Caller<EngineCallback>() {
                @Override
                public void call(EngineCallback callback) {
                    // likeDisplay is always false for init replies, whatever the server sends.
                    callback.onLoadSucceed(seq, initRes.answerId, initRes.questionId, initRes.answer, initRes.option, loadCache, false, initRes.timestamp, request);
                }
            });
        } else {
            // An empty or null response list is reported as a failure with a fixed message instead
            // of being decoded.
            handleFail(seq, PresenterCode.Code_Engine_Init_Error, "response is empty", reqs);
        }
    }

}
