package com.tencent.gcloud.msdk.core.login;

import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;

/**
 * A channel's login plugin (com.tencent.gcloud.msdk.login.<Channel>Login, with a (String seqID)
 * constructor). Results go to IT.onPluginRetCallback.
 */
public interface LoginInterface {
    void login(MSDKLoginParams params);

    void logout(MSDKBaseParams params);
}
