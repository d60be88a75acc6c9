/*
 * Drives WeChat login through the WeChat OpenSDK, using the IWXAPI that WeChatAgentActivity
 * creates when the constructor initializes its environment. login checks the API and the WeChat
 * installation, registers a response handler in WeChatAgentActivity's queue, builds the scope and
 * sends a SendAuth request; the handler then maps the response to a result and removes itself.
 * mMethodID is set by each login and read by the handler when the response arrives, so overlapping
 * logins report with the newest ID. qrLogin hands the signature data to QRLogin to show a code,
 * and logout only reports success.
 */
package com.tencent.gcloud.msdk.login;

import android.util.Base64;

import com.tencent.gcloud.msdk.WeChatAgentActivity;
import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.common.WeChatConst;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.login.LoginInterface;
import com.tencent.gcloud.msdk.core.login.TokenRefreshInterface;
import com.tencent.gcloud.msdk.qrcode.QRLogin;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendTdiAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLogin implements LoginInterface, TokenRefreshInterface {

	private static final String WECHAT_AUTO_REFRESH_ENABLE = "WECHAT_AUTO_REFRESH_ENABLE";
	private static final boolean WECHAT_DEFAULT_TOKEN_REFRESH_ENABLE = true;

	private List<String> mWXPermissionList = new ArrayList<>();
	private IWXAPI mIWXApi = null;
	/**
	 * Stays -1 until the first login, which is the ID a response would report if it arrived before
	 * any login.
	 */
	private int mMethodID = -1;

	public WeChatLogin(String globalSeqID) {
		MSDKLog.d("[ " + globalSeqID + " ] WeChatLogin Login initialize start ");

		if (mIWXApi == null) {
			WeChatAgentActivity.initialWXEnv(MSDKPlatform.getActivity());
			mIWXApi = WeChatAgentActivity.mWXApi;
		}
	}

	private void setWXClientCallback(final String globalSeqID) {
		MSDKLog.d("[ " + globalSeqID + " ] setWXClientCallback");

		WeChatAgentActivity.mWeChatMessagesQueue.put(WeChatAgentActivity.WECHAT_LOGIN_CALLBACK, new IWXAPIEventHandler() {

			@Override
			public void onReq(BaseReq request) {
				MSDKLog.d("[ " + globalSeqID + " ] IWXAPIEventHandler onReq");
				WeChatAgentActivity.mWeChatMessagesQueue.delete(WeChatAgentActivity.WECHAT_LOGIN_CALLBACK);
			}

			@Override
			public void onResp(BaseResp baseResp) {
				MSDKLog.d("[ " + globalSeqID + " ] IWXAPIEventHandler onResp");
				// A null response is reported as an error without removing the handler, so it
				// stays registered for a later response.
				if (baseResp == null) {
					MSDKLog.e("[ " + globalSeqID + "] baseResp is null");
					IT.onPluginRetCallback(101, new MSDKLoginRet(mMethodID, 9999, -1, "baseResp is null"), globalSeqID);
					return;
				}

				WeChatAgentActivity.mWeChatMessagesQueue.delete(WeChatAgentActivity.WECHAT_LOGIN_CALLBACK);

				MSDKLoginRet loginRet = null;

				switch (baseResp.errCode) {
					case BaseResp.ErrCode.ERR_OK: {
						MSDKLog.d("[ " + globalSeqID + " ] WeChat login success!");
						JSONObject callbackInfo = new JSONObject();
						try {
							// Two success shapes: a SendTdiAuth response becomes a final
							// MSDKLoginRet (ID 101) with the Base64 buffer in channelInfo, while a
							// SendAuth response becomes an MSDKLoginPluginInfo (ID 109) carrying
							// the authorization code in pluginData.
							if(baseResp instanceof SendTdiAuth.Resp) {
								MSDKLog.d("[ " + globalSeqID + " ] WeChat SendTdiAuth.Resp!");
								callbackInfo.put("tdiAuthBuffer",Base64.encodeToString(((SendTdiAuth.Resp) baseResp).tdiAuthBuffer,Base64.DEFAULT));
								loginRet = new MSDKLoginRet(mMethodID, 0);
								loginRet.channel = "WeChat";
								loginRet.channelID = WeChatConst.MSDK_WECHAT_CHANNEL_ID;
								loginRet.channelOpenID = ((SendTdiAuth.Resp) baseResp).openId;
								loginRet.channelInfo = callbackInfo.toString();
								IT.onPluginRetCallback(101, loginRet, globalSeqID);
							}else if(baseResp instanceof SendAuth.Resp){
								MSDKLog.d("[ " + globalSeqID + " ] WeChat SendAuth.Resp!");
								callbackInfo.put("code", ((SendAuth.Resp) baseResp).code);
								MSDKLoginPluginInfo pluginResult = new MSDKLoginPluginInfo(mMethodID);
								pluginResult.channel = "WeChat";
								pluginResult.channelID = WeChatConst.MSDK_WECHAT_CHANNEL_ID;
								pluginResult.channelOpenID = ((SendAuth.Resp) baseResp).openId;
								pluginResult.pluginData = callbackInfo.toString();
								IT.onPluginRetCallback(109, pluginResult, globalSeqID);
							}else {
								MSDKLog.e("[ " + globalSeqID + " ] login build request error : no auth");
								loginRet = new MSDKLoginRet(mMethodID, 9999, baseResp.errCode, "wechat response error auth: " + baseResp.errStr);
								IT.onPluginRetCallback(101, loginRet, globalSeqID);
								break;
							}
						} catch (Exception e) {
							MSDKLog.e("[ " + globalSeqID + " ] login build request error : " + e.getMessage());
							loginRet = new MSDKLoginRet(mMethodID, 9999, baseResp.errCode, "wechat response error : " + baseResp.errStr);
							IT.onPluginRetCallback(101, loginRet, globalSeqID);
						}
					}
					break;
					// User cancellation maps to ret code 2 with no platform error details
					// attached.
					case BaseResp.ErrCode.ERR_USER_CANCEL: {
						MSDKLog.d("[ " + globalSeqID + " ] WeChat login cancel!");
						loginRet = new MSDKLoginRet(mMethodID, 2);
						IT.onPluginRetCallback(101, loginRet, globalSeqID);
					}
					break;
					// Authorization denial maps to ret code 26 and keeps WeChat's own errCode and
					// errStr.
					case BaseResp.ErrCode.ERR_AUTH_DENIED: {
						MSDKLog.d("[ " + globalSeqID + " ] WeChat login denied!");
						loginRet = new MSDKLoginRet(mMethodID, 26, baseResp.errCode, "wechat response error : " + baseResp.errStr);
						IT.onPluginRetCallback(101, loginRet, globalSeqID);
					}
					break;
					default: {
						MSDKLog.d("[ " + globalSeqID + " ] WeChat login errorcode : " + baseResp.errCode);
						loginRet = new MSDKLoginRet(mMethodID, 9999, baseResp.errCode, "wechat response error : " + baseResp.errStr);
						IT.onPluginRetCallback(101, loginRet, globalSeqID);
					}
					break;
				}
			}
		});
	}


	@Override
	public boolean isTokenAutoRefreshEnabled(String globalSeqID) {
		MSDKLog.d("[ " + globalSeqID + " ] isTokenAutoRefreshEnabled");
		// Reads a boolean config entry and falls back to true when it is not set.
		return IT.getConfig(WECHAT_AUTO_REFRESH_ENABLE, WECHAT_DEFAULT_TOKEN_REFRESH_ENABLE);
	}

	@Override
	public void login(MSDKLoginParams params) {
		MSDKLog.d("[ " + params.seqID + " ] loginType : " + params.methodID + "subChannel : " + params.subChannel + " login with permissions : " + params.permissions + ", extra : " + params.extraJson);

		mMethodID = params.methodID;

		if (mIWXApi == null) {
			IT.onPluginRetCallback(101, new MSDKLoginRet(mMethodID, 17, 13, "make sure WECHAT_APP_ID in 'assets/MSDKConfig.ini'"), params.seqID);
			return;
		}

		// When WeChat is not installed, code 15 is reported and no handler is registered.
		boolean isWXInstalled = mIWXApi.isWXAppInstalled();
		if (!isWXInstalled) {
			IT.onPluginRetCallback(101, new MSDKLoginRet(params.methodID, 15), params.seqID);
			return;
		}

		// Registered before sendReq, so the handler is already in the queue whenever the response
		// comes back.
		setWXClientCallback(params.seqID);

		// Scope rules: empty permissions become the three default scopes; permissions without the
		// livestream scope get those three appended; permissions with it are sent unchanged.
		// Example: "snsapi_base" becomes
		// "snsapi_base,snsapi_userinfo,snsapi_friend,snsapi_message". params.permissions itself is
		// changed.
		if (!IT.isNonEmpty(params.permissions)) {
			params.permissions = "snsapi_userinfo"+ ",snsapi_friend"+  ",snsapi_message";
		}else if(!params.permissions.contains("snsapi_channels_livestream")){
			params.permissions += ",snsapi_userinfo"+ ",snsapi_friend"+  ",snsapi_message";
		}

		MSDKLog.d("[ " + params.seqID + " ] login with permission : " + params.permissions);

		if (mIWXApi != null) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = params.permissions;
			// The state is a fixed string; the response handler does not compare it.
			req.state = "WeChatLogin";
			mIWXApi.sendReq(req);
			// Stays null if building the JSON fails, and is then reported as null.
			String extraStr = null;

			try {
				JSONObject extraJson = new JSONObject();
				extraJson.put("method", "sendReq");
				extraJson.put("methodID", params.methodID);
				extraStr = extraJson.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			IT.reportLog("WeChatLogin", params.seqID, extraStr);

		} else {
			MSDKLog.e("[ " + params.seqID + " ] mIWXApi is null, please init");
			IT.onPluginRetCallback(101, new MSDKLoginRet(params.methodID, 17, 17, "mIWXApi is null, please init"), params.seqID);
		}
	}

	/**
	 * No WeChat API call is made; success is reported at once.
	 */
	@Override
	public void logout(MSDKBaseParams params) {
		MSDKLog.d("[ " + params.seqID + " ] logout success");
		IT.onPluginRetCallback(108, new MSDKRet(MSDKMethodNameID.MSDK_METHOD_LOGOUT, 0), params.seqID);
		IT.reportLog("WeChatLogin", params.seqID, "{\"method\":\"logout\"}");
	}

	public void qrLogin(String seqID,String sig, String random, long timestamp, String remark,String extendInfo) {
		MSDKLog.d("[ " + seqID + " ] qrLogin sig : " + sig
				+ ", random : " + random
				+ ", timestamp : " + timestamp
				+ ", extra : " + remark + ", extraScope : " + extendInfo);

		// The timestamp is turned into a string, and the arguments go in the order random,
		// timestamp, sig, extendInfo; remark is only logged.
		QRLogin.getInstance(seqID).showQRCode(random, ""+timestamp, sig, extendInfo);

		IT.reportLog("WeChatLogin", seqID, "{\"method\":\"qrLogin\"}");
	}

}
