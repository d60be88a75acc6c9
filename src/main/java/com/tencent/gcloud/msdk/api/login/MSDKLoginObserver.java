package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKRet;

/**
 * The game's receiver of login results (MSDKLogin.setLoginObserver).
 */
public interface MSDKLoginObserver {
    /** Login and QR-code login results. */
    void onLoginRetNotify(MSDKLoginRet ret);

    /** Results without an account, such as logout (methodNameID 117). */
    void onBaseRetNotify(MSDKRet ret);

    /** The game was started or brought back by a channel (QQ, WeChat, deep link). */
    void onWakeupNotify(MSDKLoginRet ret);
}
