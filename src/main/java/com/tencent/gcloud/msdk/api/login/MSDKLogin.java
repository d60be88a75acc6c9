package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.account.MSDKAccountRet;
import com.tencent.gcloud.msdk.api.login.ui.MSDKBindUI;
import com.tencent.gcloud.msdk.backend.MSDKAccountServer;
import com.tencent.gcloud.msdk.backend.MSDKAuthServer;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.login.LoginInterface;
import com.tencent.gcloud.msdk.core.login.QRCodeLoginInterface;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.gcloud.msdk.tools.MSDKModules;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's login entry. Each channel's plugin is created once by its class name
 * (com.tencent.gcloud.msdk.login.<Channel>Login) with its seqID constructor; the plugin's results
 * come back through IT.onPluginRetCallback to onPluginRet, which hands them to the game's
 * observer. Channel data (109) is first exchanged with the MSDK sign-in service for an MSDK login.
 */
public class MSDKLogin {
    private static final Map<String, LoginInterface> mPlugins = new HashMap<>();
    private static MSDKLoginObserver mObserver;
    private static MSDKLoginRet mLoginRet;
    /** The latest wakeup that came while no observer was set (a cold start), for the next observer. */
    private static MSDKLoginRet mPendingWakeup;

    public static void setLoginObserver(MSDKLoginObserver observer) {
        mObserver = observer;
        if (observer != null && mPendingWakeup != null) {
            MSDKLoginRet wakeup = mPendingWakeup;
            mPendingWakeup = null;
            observer.onWakeupNotify(wakeup);
        }
    }

    /**
     * The current MSDK login, or null when logged out.
     */
    public static MSDKLoginRet getLoginRet() {
        return mLoginRet;
    }

    public static void login(String channel, String permissions, String subChannel, String extraJson) {
        MSDKLoginParams params = new MSDKLoginParams(IT.createSequenceId(), MSDKMethodNameID.MSDK_METHOD_LOGIN, channel, permissions, subChannel, extraJson);
        LoginInterface plugin = getPlugin(channel, params.seqID);
        if (plugin == null) {
            notSupported(params, channel);
            return;
        }
        plugin.login(params);
    }

    public static void qrCodeLogin(String channel, String permissions, String extraJson) {
        MSDKLoginParams params = new MSDKLoginParams(IT.createSequenceId(), MSDKMethodNameID.MSDK_METHOD_LOGIN, channel, permissions, "", extraJson);
        LoginInterface plugin = getPlugin(channel, params.seqID);
        if (plugin instanceof QRCodeLoginInterface && ((QRCodeLoginInterface) plugin).isQRCodeLoginPluginEnabled(params.seqID)) {
            ((QRCodeLoginInterface) plugin).qrLogin(params);
        } else {
            notSupported(params, channel);
        }
    }

    /**
     * Logs out of the given channel, or of the current login's channel when none is given.
     */
    public static void logout(String channel) {
        if (IT.isEmpty(channel) && mLoginRet != null) {
            channel = mLoginRet.channel;
        }
        MSDKBaseParams params = new MSDKBaseParams(IT.createSequenceId(), MSDKMethodNameID.MSDK_METHOD_LOGOUT, "");
        LoginInterface plugin = getPlugin(channel, params.seqID);
        if (plugin == null) {
            onPluginRet(108, new MSDKRet(MSDKMethodNameID.MSDK_METHOD_LOGOUT, 7, -1, "no login plugin for channel " + channel), params.seqID);
            return;
        }
        plugin.logout(params);
    }

    private static synchronized LoginInterface getPlugin(String channel, String seqID) {
        if (IT.isEmpty(channel)) {
            return null;
        }
        LoginInterface plugin = mPlugins.get(channel);
        if (plugin == null) {
            plugin = MSDKModules.getInstance().getChannelInstance(LoginInterface.class,
                    "com.tencent.gcloud.msdk.login." + channel + "Login", seqID);
            if (plugin != null) {
                mPlugins.put(channel, plugin);
            }
        }
        return plugin;
    }

    private static void notSupported(MSDKLoginParams params, String channel) {
        MSDKLoginRet ret = new MSDKLoginRet(params.methodID, 7, -1, "channel " + channel + " does not support this login");
        ret.channel = channel;
        onPluginRet(101, ret, params.seqID);
    }

    /**
     * 109: channel data, exchanged for an MSDK login and delivered as 101. 101: login result,
     * kept as the current login on success. 108: logout, which clears it. 107: wakeup, kept for the
     * observer the game sets next when none is set yet.
     * Can-bind (128) and bind (113) results go to an open bind screen first and are no login.
     */
    public static void onPluginRet(int observerID, MSDKRet ret, String seqID) {
        switch (observerID) {
            case 109:
                onPluginRet(101, exchange((MSDKLoginPluginInfo) ret), seqID);
                return;
            case 101: {
                MSDKLoginRet loginRet = toLoginRet(ret, seqID, MSDKMethodNameID.MSDK_METHOD_LOGIN);
                if (handledInBindUI(loginRet)) {
                    return;
                }
                if (loginRet.retCode == 0 && loginRet.methodNameID != MSDKMethodNameID.MSDK_METHOD_BIND && loginRet.methodNameID != MSDKMethodNameID.MSDK_METHOD_CAN_BIND) {
                    mLoginRet = loginRet;
                }
                if (mObserver != null) mObserver.onLoginRetNotify(loginRet);
                break;
            }
            case 108:
                mLoginRet = null;
                if (mObserver != null) mObserver.onBaseRetNotify(ret);
                break;
            case 107: {
                MSDKLoginRet wakeup = toLoginRet(ret, seqID, MSDKMethodNameID.MSDK_METHOD_WAKEUP);
                if (mObserver != null) mObserver.onWakeupNotify(wakeup);
                else mPendingWakeup = wakeup;
                break;
            }
            default:
                break;
        }
        if (mObserver == null) {
            MSDKLog.e("[ " + seqID + " ] no login observer for " + observerID + " : " + ret);
        }
    }

    // ---- email bind (MSDKBindUI): can-bind and bind results go to the open bind screen first ----

    private static MSDKBindUI mBindUI;

    /**
     * Opens the email bind screen (extraJson may hold "countDownTime", the seconds between codes).
     */
    public static void bindUI(String extraJson) {
        final MSDKLoginParams params = new MSDKLoginParams(IT.createSequenceId(), MSDKMethodNameID.MSDK_METHOD_BIND_UI, MSDKBindUI.MSDK_BIND_UI_CHANNEL, "", "", extraJson);
        Activity activity = MSDKPlatform.getActivityCur();
        if (activity == null) {
            onPluginRet(101, new MSDKLoginRet(MSDKMethodNameID.MSDK_METHOD_BIND_UI, 17, 17, "current activity is null"), params.seqID);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBindUI == null) {
                    mBindUI = new MSDKBindUI();
                }
                mBindUI.openBindUI(params.seqID, params);
            }
        });
    }

    /**
     * Asks the account service whether the account in accountJson {"accountType","account"} can
     * be bound: 101 with methodNameID 128 and extraJson {"canBind","isRegister"}.
     */
    public static void canBind(String channel, String accountJson, String extraJson) {
        MSDKLoginRet ret;
        try {
            JSONObject answer = MSDKAccountServer.canBind(channel, accountJson);
            ret = fromAccountServer(MSDKMethodNameID.MSDK_METHOD_CAN_BIND, answer);
            if (ret.retCode == 0) {
                answer.remove("ret");
                ret.extraJson = answer.toString();
            }
        } catch (Exception e) {
            ret = new MSDKLoginRet(MSDKMethodNameID.MSDK_METHOD_CAN_BIND, 11, -1, String.valueOf(e.getMessage()));
        }
        ret.channel = channel;
        postRet(ret);
    }

    /**
     * Binds the account in extraJson {"account","verifyCode","isReceiveEmail"} to the current
     * login: 101 with methodNameID 113 (thirdCode 2114: wrong code).
     */
    public static void bind(String channel, String permissions, String subChannel, String extraJson) {
        MSDKLoginRet ret;
        try {
            JSONObject answer = MSDKAccountServer.bind(mLoginRet == null ? "" : mLoginRet.openID, channel, extraJson);
            ret = fromAccountServer(MSDKMethodNameID.MSDK_METHOD_BIND, answer);
            if (ret.retCode == 0) {
                ret.openID = answer.getString("openid");
                ret.channelOpenID = answer.getString("account");
            }
        } catch (Exception e) {
            ret = new MSDKLoginRet(MSDKMethodNameID.MSDK_METHOD_BIND, 11, -1, String.valueOf(e.getMessage()));
        }
        ret.channel = channel;
        postRet(ret);
    }

    /**
     * Account results (MSDKAccount): to the open bind screen, else to the game as a base result.
     */
    public static void onAccountRet(MSDKAccountRet ret, String seqID) {
        if (mBindUI != null && mBindUI.checkHandleAccountRetInBindUI(ret, seqID)) {
            return;
        }
        if (mObserver != null) {
            mObserver.onBaseRetNotify(ret);
        } else {
            MSDKLog.e("[ " + seqID + " ] no login observer for account ret : " + ret);
        }
    }

    /** Only can-bind and bind results; the screen's own close result (127) goes to the game. */
    private static boolean handledInBindUI(MSDKLoginRet ret) {
        return mBindUI != null && (ret.methodNameID == MSDKMethodNameID.MSDK_METHOD_BIND || ret.methodNameID == MSDKMethodNameID.MSDK_METHOD_CAN_BIND)
                && mBindUI.checkHandleInBindUI(ret, ret.seqID);
    }

    private static MSDKLoginRet fromAccountServer(int methodID, JSONObject answer) {
        int code = answer.optInt("ret", -1);
        return code == 0 ? new MSDKLoginRet(methodID, 0)
                : new MSDKLoginRet(methodID, 9999, answer.optString("msg"), code, answer.optString("msg"));
    }

    /** The account service answers later, on the main thread, as the bind screen expects. */
    private static void postRet(final MSDKLoginRet ret) {
        final String seqID = IT.createSequenceId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IT.onPluginRetCallback(101, ret, seqID);
            }
        });
    }

    private static MSDKLoginRet exchange(MSDKLoginPluginInfo info) {
        MSDKLoginRet ret;
        try {
            JSONObject answer = MSDKAuthServer.signIn(info.channel, info.channelID, info.channelOpenID, info.pluginData);
            if (answer.optInt("ret", -1) == 0) {
                ret = new MSDKLoginRet(info.methodNameID, 0);
                ret.openID = answer.getString("openid");
                ret.token = answer.getString("token");
                ret.tokenExpire = answer.getLong("token_expire_time");
            } else {
                ret = new MSDKLoginRet(info.methodNameID, 3, answer.optInt("ret", -1), answer.optString("msg"));
            }
        } catch (Exception e) {
            MSDKLog.e("sign-in exchange failed : " + e.getMessage());
            ret = new MSDKLoginRet(info.methodNameID, 3, -1, String.valueOf(e.getMessage()));
        }
        ret.channel = info.channel;
        ret.channelID = info.channelID;
        ret.channelOpenID = info.channelOpenID;
        ret.channelInfo = info.pluginData;
        return ret;
    }

    /**
     * The result as a login result for the game; plugin info (wakeups) brings its channel account.
     */
    private static MSDKLoginRet toLoginRet(MSDKRet ret, String seqID, int defaultMethodID) {
        if (ret instanceof MSDKLoginRet) {
            ((MSDKLoginRet) ret).seqID = seqID;
            return (MSDKLoginRet) ret;
        }
        MSDKLoginRet wakeup = new MSDKLoginRet(ret.methodNameID == 0 ? defaultMethodID : ret.methodNameID, ret.retCode,
                ret.retMsg, ret.thirdCode, ret.thirdMsg);
        wakeup.extraJson = ret.extraJson;
        wakeup.seqID = seqID;
        if (ret instanceof MSDKLoginPluginInfo) {
            MSDKLoginPluginInfo info = (MSDKLoginPluginInfo) ret;
            wakeup.channel = info.channel;
            wakeup.channelID = info.channelID;
            wakeup.channelOpenID = info.channelOpenID;
            wakeup.channelInfo = info.pluginData;
        }
        return wakeup;
    }
}
