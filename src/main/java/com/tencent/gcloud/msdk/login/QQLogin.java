/*
 * Connects the plugin's login interface to the QQ SDK: the constructor builds a Tencent instance
 * from the app's QQ ID and a file-provider authority, and login or qrLogin start the SDK's
 * authorization with a fresh QQLoginListener. Before each start, setQQLoginCallback registers a
 * handler in QQLifeCycleObserver's queue that forwards the activity result with the login request
 * code to the SDK together with that listener. When the listener's doReceiveData gets the SDK's
 * JSON, it stores the tokens on the Tencent instance, and fillParamsWithAccessToken packs them
 * into an MSDKLoginPluginInfo passed on with ID 109. mTencent and mQQLoginListener are shared by
 * all these calls, so each new login replaces the previous listener.
 */
package com.tencent.gcloud.msdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.tencent.connect.common.Constants;
import com.tencent.gcloud.msdk.QQAgent;
import com.tencent.gcloud.msdk.QQLifeCycleObserver;
import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.api.sensitive.MSDKSensitive;
import com.tencent.gcloud.msdk.api.sensitive.MSDKSensitiveInterface;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.tencent.gcloud.msdk.core.login.LoginInterface;
import com.tencent.gcloud.msdk.core.login.QRCodeLoginInterface;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin implements LoginInterface, MSDKSensitiveInterface, QRCodeLoginInterface {
	private final String MSDK_QQ_LOGIN_REPORT_TYPE = "QQLogin";
	public String fileProviderName = ".QQSDKFileProvider";
	
	/**
	 * Holds the application context rather than the activity, so keeping it does not keep an
	 * activity alive; logout passes it to the SDK.
	 */
	private Context mCurCtx = null;
	private Tencent mTencent = null;
	private List<String> mQQPermissionList = new ArrayList<>();
	/**
	 * Listener of the most recent login or qrLogin; the activity-result handler reads this field
	 * when the result arrives, so it must be assigned before the SDK is started.
	 */
	private QQLoginListener mQQLoginListener = null;

	public QQLogin(String globalSeqID) {
		MSDKLog.d("[ " + globalSeqID + " ]  QQ Login initialize start ");

		// Applies the current consent state to the QQ SDK before the instance is created;
		// registering as an observer lets later changes reach setCouldCollectSensitiveInfo.
		setCouldCollectSensitiveInfo(MSDKSensitive.getCouldCollectSensitiveInfo());
		MSDKSensitive.RegistSensitiveObserver(this);

		// Without an activity, mTencent stays null, and login, qrLogin, logout and doReceiveData's
		// callers report an initialization error through the null check.
		if (MSDKPlatform.getActivity() != null) {
			mCurCtx = MSDKPlatform.getActivity().getApplicationContext();
			if (mTencent == null) {
				String qqSdkProviderAuthorities = IT.getAppName(mCurCtx) + ".QQSDKFileprovider";
				MSDKLog.d("qqSdkProviderAuthorities = " + qqSdkProviderAuthorities);
				mTencent = Tencent.createInstance(QQAgent.getQQAppId(mCurCtx), mCurCtx, qqSdkProviderAuthorities);
			}
		} else {
			MSDKLog.e("[ " + globalSeqID + "] must execute MSDKPlatform.initialize() first !!!");
		}

		IT.reportPlugin("5.21.000.5130", "QQ", "3.5.8", globalSeqID, null);
	}

	/**
	 * The three tokens go into pluginData as a JSON object with keys openid, access_token and
	 * pay_token. If a JSON put fails, pluginData stays unset, but the info is still passed on with
	 * ID 109.
	 */
	private void fillParamsWithAccessToken(int loginType, String globalSeqID, String accessToken, String openid, String pay_token) {
		MSDKLoginPluginInfo pluginInfo = new MSDKLoginPluginInfo(loginType);
		pluginInfo.channel = "QQ";
		pluginInfo.channelID = QQAgent.MSDK_QQ_CHANNEL_ID;
		pluginInfo.channelOpenID = openid;

		JSONObject tokenJson = new JSONObject();
		try {
			tokenJson.put("openid", openid);
			tokenJson.put("access_token", accessToken);
			tokenJson.put("pay_token", pay_token);

			pluginInfo.pluginData = tokenJson.toString();
		} catch (JSONException e) {
			MSDKLog.e("[ " + globalSeqID + " ] QQ login json op error : " + e.getMessage());
		}

		MSDKLog.d("[ " + globalSeqID + " ] QQ login, methodID : " + loginType + ", pluginResult : " + pluginInfo.toString());
		IT.onPluginRetCallback(109, pluginInfo, globalSeqID);
	}

	/**
	 * The handler stays registered across unrelated activity results and removes itself only when
	 * the login request code arrives.
	 */
	private void setQQLoginCallback(final String globalSeqID) {
		MSDKLog.d("[ " + globalSeqID + " ] setQQLoginCallback is start");
		QQLifeCycleObserver.mQQMessageQueue.put(QQLifeCycleObserver.QQ_LOGIN_CALLBACK, new IActivityEventHandler() {

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				MSDKLog.d("[ " + globalSeqID + " ] setQQLoginCallback onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode);
				// 11101 is the QQ SDK login request code
				if (requestCode != 11101) {
					return;
				} else {
					// Removed before forwarding, so that a later result with the same request code
					// is not passed to the SDK a second time with this listener.
					QQLifeCycleObserver.mQQMessageQueue.delete(QQLifeCycleObserver.QQ_LOGIN_CALLBACK);
					Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
				}
			}

			@Override
			public void onDestroy() {
				MSDKLog.d("[ " + globalSeqID + " ] setQQLoginCallback onDestroy");
				if (mTencent != null) {
					QQLifeCycleObserver.mQQMessageQueue
							.get(QQLifeCycleObserver.QQ_LOGIN_CALLBACK);
				}
			}
		});
	}

	// QR code login
	@Override
	public boolean isQRCodeLoginPluginEnabled(String globalSeqID) {
		MSDKLog.d("[ " + globalSeqID + " ] isQRCodeLoginPluginEnabled");
		return true;
	}

	@Override
	public void login(MSDKLoginParams params) {
		MSDKLog.d("[ " + params.seqID + " ] methodID : " + params.methodID + ", login with permissions : " + params.permissions + ", extra : " + params.extraJson);
		
		// mTencent is null when the constructor ran without an activity.
		if (mTencent == null) {
			MSDKLog.e("[ " + params.seqID + " ] mTencent is null, initialize failed");
			IT.onPluginRetCallback(101, new MSDKLoginRet(params.methodID, 17, 13, "make sure QQ_APP_ID in 'assets/MSDKConfig.ini'"), params.seqID);
			return;
		}

		Activity curActivity = MSDKPlatform.getActivity();

		if (curActivity == null) {
			MSDKLog.e("[ " + params.seqID + "] must execute MSDKPlatform.initialize() first !!!");
			IT.onPluginRetCallback(101, new MSDKLoginRet(params.methodID, 17, 17, "current activity is null"), params.seqID);
			return;
		}

		// An empty or missing permission string falls back to the basic user-info scope.
		String permissionsToken = params.permissions;
		if (IT.isEmpty(permissionsToken)) {
			permissionsToken = "get_simple_userinfo";
		}
		MSDKLog.d("[ " + params.seqID + " ] QQLogin with QQ permissions : " + permissionsToken);

		setQQLoginCallback(params.seqID);
		// Clearing the openid and setting the token to empty with expiry "0" keeps an earlier
		// session from carrying into the new authorization.
		mQQLoginListener = null;
		mQQLoginListener = new QQLoginListener(QQAgent.LABEL_QQ_LOGIN, params.seqID, params.methodID, 101);
		mTencent.setOpenId("");
		mTencent.setAccessToken("", "0");

		MSDKLog.d("[ " + params.seqID + " ] Tencent qq login is start ");
		// qrLogin puts KEY_FORCE_QR_LOGIN on the activity intent, so removing it here keeps a
		// normal login after a QR login from staying in QR mode.
		if (curActivity.getIntent() != null){
			curActivity.getIntent().removeExtra("KEY_FORCE_QR_LOGIN");
		}

		HashMap<String, Object> qrcodeLoginParamsMap = new HashMap<>();
		// Only sensor-landscape orientation sets the restore-landscape flag; any other orientation
		// leaves the key out.
		if (curActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
			qrcodeLoginParamsMap.put(Constants.KEY_RESTORE_LANDSCAPE, true);
		qrcodeLoginParamsMap.put(Constants.KEY_SCOPE, permissionsToken);
		// The QR-code flag is false here, which is what separates this path from qrLogin.
		qrcodeLoginParamsMap.put(Constants.KEY_QRCODE, false);

		MSDKLog.d("[ " + params.seqID + " ] Tencent qq login params " + qrcodeLoginParamsMap.toString());

		mTencent.login(curActivity, mQQLoginListener, qrcodeLoginParamsMap);

		IT.reportLog(MSDK_QQ_LOGIN_REPORT_TYPE, params.seqID, "{\"method\":\"login\"}");
	}

	@Override
	public void logout(MSDKBaseParams params) {
		// Without an SDK instance an error is reported; otherwise the SDK logout runs and success
		// (code 0) is reported at once, without waiting on any SDK callback.
		if (mTencent == null) {
			MSDKLog.e("[ " + params.seqID + " ] mTencent is null, initialize failed");
			IT.onPluginRetCallback(108, new MSDKRet(MSDKMethodNameID.MSDK_METHOD_LOGOUT, 17, 13, "make sure QQ_APP_ID in 'assets/MSDKConfig.ini'"), params.seqID);
			return;
		}
		mTencent.logout(mCurCtx);
		MSDKLog.d("[ " + params.seqID + " ] logout success");
		IT.onPluginRetCallback(108, new MSDKRet(MSDKMethodNameID.MSDK_METHOD_LOGOUT, 0), params.seqID);

		IT.reportLog(MSDK_QQ_LOGIN_REPORT_TYPE, params.seqID, "{\"method\":\"logout\"}");
	}

	/**
	 * Carries the sequence ID, method ID and observer ID into QQAgent.QQListener; observerID is
	 * 101 for both login paths and receives the error result below.
	 */
	private class QQLoginListener extends QQAgent.QQListener {

		private QQLoginListener(int labelType, String globalSeqID, int loginType, int observerID) {
			super(labelType, globalSeqID, loginType, observerID);
		}

		@Override
		protected void doReceiveData(JSONObject values) {
			MSDKLog.d("[ " + seqID + " ] doReceiveData");
			try {
				// getString throws when a key is absent, so a response that lacks any of the four
				// keys, pay_token included, ends in the catch and the error callback, not in ID
				// 109.
				String expires_in = values.getString("expires_in");
				String access_token = values.getString("access_token");
				String openid = values.getString("openid");
				String pay_token = values.getString("pay_token");

				// The tokens are stored on the Tencent instance only when all three values are
				// non-empty, but fillParamsWithAccessToken is called either way.
				if (IT.isNonEmpty(access_token) && IT.isNonEmpty(expires_in) && IT.isNonEmpty(openid)) {
					mTencent.setAccessToken(access_token, expires_in);
					mTencent.setOpenId(openid);
				}

				MSDKLog.d("[ " + seqID + " ] expires : " + expires_in + ", openid : " + openid);
				fillParamsWithAccessToken(methodID, seqID, access_token, openid, pay_token);
			} catch (Exception e) {
				MSDKLog.e("[ " + seqID + " ] get key from json error, message : " + e.getMessage());
				IT.onPluginRetCallback(observerID, new MSDKLoginRet(methodID, 9999, "QQ login error when get key from doReceiveData jsonData", 11, e.getMessage()), seqID);
			}
		}

	}


	/**
	 * Follows the same checks and listener setup as login, but sets KEY_FORCE_QR_LOGIN on the
	 * activity intent and calls the SDK login overload with its flag set to true.
	 */
	public void qrLogin(MSDKLoginParams params) {
		MSDKLog.d("[ " + params.seqID + " ] methodID : " + params.methodID + ", login with permissions : " + params.permissions + ", extra : " + params.extraJson);

		if (mTencent == null) {
			MSDKLog.e("[ " + params.seqID + " ] mTencent is null, initialize failed");
			IT.onPluginRetCallback(101, new MSDKLoginRet(params.methodID, 17, 13, "make sure QQ_APP_ID in 'assets/MSDKConfig.ini'"), params.seqID);
			return;
		}

		Activity curActivity = MSDKPlatform.getActivity();

		if (curActivity == null) {
			MSDKLog.e("[ " + params.seqID + "] must execute MSDKPlatform.initialize() first !!!");
			IT.onPluginRetCallback(101, new MSDKLoginRet(params.methodID, 17, 17, "current activity is null"), params.seqID);
			return;
		}

		String permissionsToken = params.permissions;
		if (IT.isEmpty(permissionsToken)) {
			permissionsToken = "get_simple_userinfo";
		}
		MSDKLog.d("[ " + params.seqID + " ] QQ qrLogin with QQ permissions : " + permissionsToken);

		setQQLoginCallback(params.seqID);
		mQQLoginListener = null;
		mQQLoginListener = new QQLoginListener(QQAgent.LABEL_QQ_LOGIN, params.seqID, params.methodID, 101);
		mTencent.setOpenId("");
		mTencent.setAccessToken("", "0");

		MSDKLog.d("[ " + params.seqID + " ] Tencent qq qrLogin is start ");
		if (curActivity.getIntent() != null){
			curActivity.getIntent().putExtra("KEY_FORCE_QR_LOGIN", true);
		}

		mTencent.login(curActivity, permissionsToken, mQQLoginListener, true);

		IT.reportLog(MSDK_QQ_LOGIN_REPORT_TYPE, params.seqID, "{\"method\":\"qrLogin\"}");
	}

	@Override
	public void setCouldCollectSensitiveInfo(boolean could) {
		MSDKLog.d("QQLogin setCouldCollectSensitiveInfo:" + could);
		Tencent.setIsPermissionGranted(could);
	}

	@Override
	public void setSensitiveInfo(String info) {

	}

}
