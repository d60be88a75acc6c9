/*
 * Requests a gift package for the current player and reports a single outcome through
 * GiftActionCallback.onLoadFinish. obtainGift fills a GiftRequest from the given ids, the
 * certificate and the application's game parameters, and the transport's reply then lands in
 * handleSuccess or handleFail. A decoded reply is forwarded as-is, with the server's own errCode
 * and errMsg. Server-side results and local failures therefore reach listeners through the same
 * method.
 */
package com.tencent.grobot.presenter.business.engine;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GameParameters;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.PresenterCode;
import com.tencent.grobot.presenter.business.callback.ActionCallback;
import com.tencent.grobot.presenter.business.callback.CallbackHelper;
import com.tencent.grobot.presenter.jce.GiftRequest;
import com.tencent.grobot.presenter.jce.GiftResponse;
import com.tencent.grobot.presenter.transport.JceUtils;

import java.util.List;

/**
 * 领取礼包引擎，负责发送领取礼包请求并回调结果
 */
public class ObtainGiftEngine extends BaseEngine<ObtainGiftEngine.GiftActionCallback> {

    @Override
    protected void handleFail(final int seq, int resultCode, String msg, final List<? extends JceStruct> reqs) {
        // Transport failures ignore resultCode and msg and always report the gift error code with
        // one fixed message string.
        TLog.d(TAG, "handleFail seq:" + seq);
        this.notifyDataChanged(new CallbackHelper.Caller<GiftActionCallback>() {

            @Override
            public void call(GiftActionCallback callback) {
                callback.onLoadFinish(seq, PresenterCode.Code_Engine_Gift_Error, "\u793c\u5305\u9886\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            }
        });
    }

    @Override
    protected void handleSuccess(final int seq, List<Object> rsps, List<? extends JceStruct> reqs) {
        CallbackHelper.Caller<GiftActionCallback> caller = null;
        if (rsps != null && rsps.size() > 0) {
            final GiftResponse response = JceUtils.bytes2JceObj((byte[]) rsps.get(0), GiftResponse.class);
            TLog.d(TAG, "handleSuccess seq:" + seq + ",errCode:" + (response != null ? response.errCode : 0));
            if (response != null) {
                this.notifyDataChanged(new CallbackHelper.Caller<GiftActionCallback>() {

                    @Override
                    public void call(GiftActionCallback callback) {
                        // errCode and errMsg are passed on unchanged; this engine does not
                        // interpret them, so listeners must check errCode themselves.
                        callback.onLoadFinish(seq, response.errCode, response.errMsg);
                    }
                });
                return;
            }
            // An undecodable reply gets the same error code and message as an empty one, not
            // anything from the server.
            caller = new CallbackHelper.Caller<GiftActionCallback>() {

                @Override
                public void call(GiftActionCallback callback) {
                    callback.onLoadFinish(seq, PresenterCode.Code_Engine_Gift_Error, "obtain gift response is empty");
                }
            };
        } else {
            caller = new CallbackHelper.Caller<GiftActionCallback>() {

                @Override
                public void call(GiftActionCallback callback) {
                    callback.onLoadFinish(seq, PresenterCode.Code_Engine_Gift_Error, "obtain gift response is empty");
                }
            };
        }
        notifyDataChanged(caller);
    }

	/**
	 * @param amsId
	 *            礼包id
	 * @param groupId
	 *            礼包组id
	 */
	public int obtainGift(String amsId, String groupId, String certificate) {
		GRobotApplication application = GRobotApplication.getInstance();
		GameParameters gameParam = application.getGameParam();
		GiftRequest giftRequest = new GiftRequest();
		giftRequest.amsId = amsId == null ? "" : amsId;
		giftRequest.groupId = groupId == null ? "" : groupId;
		giftRequest.certificate = (certificate != null ? certificate : "");
		giftRequest.openId = gameParam != null ? gameParam.openid : "";
		giftRequest.source = gameParam != null ? gameParam.source : "";
		// platId is taken from the parameters' systemId and turned into text, as is areaId; with
		// no game parameters, both become "0".
		giftRequest.platId = String.valueOf(gameParam != null ? gameParam.systemId : 0);
		giftRequest.areaId = String.valueOf(gameParam != null ? gameParam.areaId : 0);
		giftRequest.partitionId = gameParam != null ? gameParam.partitionId : "";
		giftRequest.roleId = gameParam != null ? gameParam.roleId : "";
		giftRequest.gameCode = gameParam != null ? gameParam.gameCode : "";
		// Login type 1 maps to "wx"; every other value maps to "qq", including the fallback 0 used
		// when parameters are missing.
		giftRequest.accType = ((gameParam != null ? gameParam.loginType : 0) == 1 ? "wx" : "qq");
		// Without a registered transport, this returns the presenter error code and no callback
		// ever fires for the request.
		int seq = this.send(giftRequest);
		TLog.d(TAG, "obtainGift seq:" + seq + ",amsId:" + giftRequest.amsId + "groupId:" + giftRequest.groupId + ",source:" + giftRequest.source
		        + ",openId:" + giftRequest.openId + ",platId:" + giftRequest.platId + ",areaId:" + giftRequest.areaId + ",partitionId:" + giftRequest.partitionId + ",roleId:"
		        + giftRequest.roleId + ",gameCode:" + giftRequest.gameCode + ",accType:" + giftRequest.accType);
		return seq;
	}

	/**
	 * 领取礼包引擎回调接口
	 */
	public interface GiftActionCallback extends ActionCallback {
		/**
		 * 获取礼包结果
		 * 
		 * @param seq
		 * @param errCode
		 *            错误码，-304 请求失败或响应为空
		 */
		void onLoadFinish(int seq, int errCode, String errMsg);
	}

}
