/*
 * Receives WeChat OpenSDK traffic in an Activity. onCreate and onNewIntent first check for a
 * companion-app transaction and, failing that, pass the intent to the shared static IWXAPI, which
 * calls back onReq or onResp on this activity. Those callbacks fan the event out to every handler
 * in mWeChatMessagesQueue and then send the user back to the main activity with a wake-up intent
 * carrying openid, platform and a result code. initialWXEnv must have built the IWXAPI before any
 * handleIntent call; onCreate runs it itself.
 */
package com.tencent.gcloud.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.gcloud.msdk.tools.NDKHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatAgentActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Configuration keys read through IT.getConfig by initialWXEnv and onCreate.
     */
    public static final String WECHAT_APP_ID = "WECHAT_APP_ID";
    public static final String WECHAT_LAUNCH_MODE = "WECHAT_LAUNCH_MODE";

    public static final int WECHAT_GROUP_CALLBACK = 1;
    public static final int WECHAT_FRIEND_CALLBACK = 2;
    public static final int WECHAT_LOGIN_CALLBACK = 3;

    /**
     * Built by initialWXEnv only while null and never reset in this class; it stays null when no
     * app id is configured, and every caller here treats null as "intent not handled".
     */
    public static IWXAPI mWXApi;

    /**
     * Static, so it outlives each activity instance; onResp overwrites it with a JSON object
     * holding the auth code whenever a login response arrives with no registered handlers.
     */
    public static String pluginDataCache = "";

    /**
     * Handlers that onReq and onResp notify in index order; when it is empty, a SendAuth response
     * is treated as an app launch from WeChat rather than a login the game asked for.
     */
    public static SparseArray<IWXAPIEventHandler> mWeChatMessagesQueue = new SparseArray<>();

    /**
     * Adds extras to the activity's own intent instead of a new one, so the caller receives the
     * incoming extras too. Only ShowMessageFromWX and LaunchFromWX requests are read for an
     * openId; any other type leaves THIRD_REQ_RESULT at -1 with no openid or platform extras.
     */
    private Intent getWakeupIntent(final BaseReq req) {
        MSDKLog.d("getWakeupIntent start");

        Intent intent = getIntent();

        String openid = "";
        int result = -1;
        if (req instanceof ShowMessageFromWX.Req) {
            openid = ((ShowMessageFromWX.Req) req).openId;
        } else if (req instanceof LaunchFromWX.Req) {
            openid = ((LaunchFromWX.Req) req).openId;
        }

        // E.g. openId "abc" gives result 0 plus openid and platform extras; an empty or missing
        // openId keeps -1.
        if (IT.isNonEmpty(openid)) {
            result = 0;
            intent.putExtra("openid", req.openId);
            intent.putExtra("platform", "WeChat");
        }

        intent.putExtra("THIRD_REQ_RESULT", result);

        return intent;
    }

    /**
     * Always reports result 0; extMsg is copied only from a mini-program launch response,
     * otherwise the extra is an empty string.
     */
    private Intent getWakeupIntent(final BaseResp resp) {
        MSDKLog.d("getWakeupIntent start");

        Intent intent = getIntent();

        String userData = "";
        if (resp instanceof WXLaunchMiniProgram.Resp) {
            //WXLaunchMiniProgram.Resp応答を取得する
            userData = ((WXLaunchMiniProgram.Resp) resp).extMsg;
        }

        intent.putExtra("platform", "WeChat");
        intent.putExtra("_wxobject_message_ext", userData);
        intent.putExtra("THIRD_REQ_RESULT", 0);

        return intent;
    }

    /**
     * Returns true only after handing control to the companion package and finishing this
     * activity, so callers must then skip WeChat handling. Any exception, such as that package not
     * being installed, is logged and yields false.
     */
    private boolean handleGameStickIntent(Intent intent) {
        MSDKLog.d("handleGameStickIntent start");

        try {
            String reqInfo = "intent is null";
            if (intent != null && intent.getExtras() != null) {
                String transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                MSDKLog.d("WXEntryActivity _wxapi_baseresp_transaction:" + transaction);

                // Only transactions with this prefix are checked; a matching prefix whose
                // signature check fails returns false without logging reqInfo.
                if (transaction != null && transaction.startsWith("gamestick_launch")) {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo("com.tencent.gamestick", PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);
                    if (packageInfo != null && packageInfo.signatures.length > 0) {
                        final StringBuilder sb = new StringBuilder();
                        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                        messageDigest.reset();
                        messageDigest.update(packageInfo.signatures[0].toByteArray());
                        for (final byte b : messageDigest.digest()) {
                            // OR-ing 0x100 forces three hex digits so substring(1,3) keeps two
                            // zero-padded digits: byte 0x0A becomes 0x10A, "10a", then "0a".
                            sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                        }
                        final String certMd5 = sb.toString();
                        MSDKLog.d("certMd5 : " + certMd5);

                        // The digest is built in lowercase, so equalsIgnoreCase is what lets it
                        // match the uppercase constants.
                        if ("7CC749CFC0FB5677E6ABA342EDBDBA5A".equalsIgnoreCase(certMd5) || "00B1208638DE0FCD3E920886D658DAF6".equalsIgnoreCase(certMd5)) {
                            MSDKLog.d("certMd5 is match");

                            //校检通过，回调gamestick
                            Intent result = new Intent();
                            result.setComponent(null);
                            result.setAction("com.tencent.gamestick.wxtransactionac");
                            result.putExtra("AuthPackageName", getPackageName());
                            result.setPackage("com.tencent.gamestick");

                            // The activity finishes right after launching, so it does not wait for
                            // the result of request code 1.
                            startActivityForResult(result, 1);
                            finish();
                            return true;
                        }
                    }
                    return false;
                } else {
                    reqInfo = "transaction error";
                }
            }
            MSDKLog.d(reqInfo);
        } catch (Exception ex) {
            MSDKLog.e(ex.getMessage());
        }
        return false;
    }

    /**
     * Builds the IWXAPI only once per process; a null argument falls back to the activity cached
     * by MSDKPlatform, and with neither available it logs and returns. While the app id is missing
     * mWXApi stays null, so the plugin report repeats on every call.
     */
    public static void initialWXEnv(Activity _activity) {
        MSDKLog.d("initialWXEnv start");

        if (_activity == null) {
            _activity = MSDKPlatform.getActivity();
        }

        if (_activity == null) {
            MSDKLog.e("Must execute MSDKPlatform.initialize() first !!!");
            return;
        }

        // 初始化一些配置
        if (null == mWXApi) {
            // 通过WXAPIFactory工厂获取IWXApI的示例
            Context applicationContext = _activity.getApplicationContext();
            String app_id = IT.getConfig(WECHAT_APP_ID, "");
            // Launch mode 0 or below uses the two-argument factory; a positive value uses the
            // overload that also passes true and the mode.
            int launch_mode = IT.getConfig(WECHAT_LAUNCH_MODE, 0);
            if (IT.isNonEmpty(app_id)) {
                if (launch_mode > 0) {
                    MSDKLog.d("WeChat initial with launch mode : " + launch_mode);
                    mWXApi = WXAPIFactory.createWXAPI(applicationContext, app_id, true, launch_mode);
                } else {
                    MSDKLog.d("WeChat initial with default mode");
                    mWXApi = WXAPIFactory.createWXAPI(applicationContext, app_id);
                }
                MSDKLog.d("WeChat initialize success with sdk version : android 6.8.0");
            } else {
                MSDKLog.e("make sure '" + WECHAT_APP_ID + "' have included in assets/MSDKConfig.ini");
            }
            IT.reportPlugin("5.21.000.5130", "WeChat", "android 6.8.0", null, null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MSDKLog.d("onConfigurationChanged");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MSDKLog.d("onCreate start");

        super.onCreate(savedInstanceState);
        // Marks this as the current activity before anything else; onDestroy and onResp clear it
        // again.
        MSDKPlatform.setActivityCur(this);
        NDKHelper.loadSO();

        // The companion check runs before WeChat setup, so a matching transaction never touches
        // IWXAPI.
        if (handleGameStickIntent(getIntent()))
            return;
        initialWXEnv(this);

        String app_id = IT.getConfig(WECHAT_APP_ID, "");
        // A failed registration finishes the activity, but handleIntent below still runs on the
        // same intent. Without an app id there is no API, and the intent goes back unhandled.
        if (mWXApi != null && !mWXApi.registerApp(app_id)) {
            if (!isFinishing()) {
                MSDKLog.e("register WeChat error , current app id is " + app_id);
                finish();
            }
        }

        // Unhandled intents are passed back unchanged to the main activity.
        if (mWXApi == null || !mWXApi.handleIntent(getIntent(), this)) {
            IT.goBackToMainActivity(this, getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        MSDKLog.d("onDestroy start");
        super.onDestroy();

        // Clearing it makes MSDKPlatform.getActivityCur fall back to the cached activity.
        MSDKPlatform.setActivityCur(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MSDKLog.d("onNewIntent start");

        super.onNewIntent(intent);
        // Replacing the stored intent lets getIntent, and therefore getWakeupIntent and the
        // companion check, see the new extras.
        setIntent(intent);

        if (handleGameStickIntent(getIntent()))
            return;

        if (mWXApi == null || !mWXApi.handleIntent(intent, this)) {
            IT.goBackToMainActivity(this, intent);
        }
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        MSDKLog.d("onReq mWeChatMessagesQueue.size : " + mWeChatMessagesQueue.size());

        // Iterating over a copy keeps the loop stable if a handler adds or removes queue entries
        // during its callback.
        SparseArray<IWXAPIEventHandler> clone = mWeChatMessagesQueue.clone();
        for (int i = 0, s = clone.size(); i < s; i++) {
            IWXAPIEventHandler handler = clone.valueAt(i);
            if (null != handler) {
                handler.onReq(baseReq);
            }
        }

        // Runs after every request, whether or not any handler was registered.
        IT.goBackToMainActivity(this, getWakeupIntent(baseReq));
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        MSDKLog.d("onResp mWeChatMessagesQueue.size : " + mWeChatMessagesQueue.size());

        // 19: mini program launch response
        if (resp.getType() == 19) {
            // Mini-program responses return to the main activity even when handlers exist, and are
            // still passed to those handlers below.
            Intent wakeupIntent = getWakeupIntent(resp);
            IT.goBackToMainActivity(this, wakeupIntent);
        } else if (mWeChatMessagesQueue.size() == 0 && resp instanceof SendAuth.Resp) {
            MSDKLog.d("launch from WeChat, wake up with login info");
            Intent intent = getIntent();
            intent.putExtra("platform", "WeChat");
            // update login info
            JSONObject jo = new JSONObject();
            try {
                jo.put("code", ((SendAuth.Resp) resp).code);
            } catch (JSONException e) {
                MSDKLog.e(e.getMessage());
            }
            pluginDataCache = jo.toString();
            intent.putExtra("openid", resp.openId == null ? "" : resp.openId);
            IT.goBackToMainActivity(this, intent);
        }

        // Cleared before handlers run, so during their callbacks getActivityCur reports the cached
        // activity.
        MSDKPlatform.setActivityCur(null);

        SparseArray<IWXAPIEventHandler> clone = mWeChatMessagesQueue.clone();
        for (int i = 0, s = clone.size(); i < s; i++) {
            IWXAPIEventHandler handler = clone.valueAt(i);
            if (handler != null) {
                handler.onResp(resp);
            }
        }

        // The isFinishing check avoids finishing twice when onCreate already finished after a
        // failed registration.
        if (!isFinishing()) {
            finish();
        }
    }
}
