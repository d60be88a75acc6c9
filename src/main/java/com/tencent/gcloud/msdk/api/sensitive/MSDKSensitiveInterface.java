package com.tencent.gcloud.msdk.api.sensitive;

/**
 * A plugin that hears the game's consent to collect sensitive data (MSDKSensitive).
 */
public interface MSDKSensitiveInterface {
    void setSensitiveInfo(String info);

    void setCouldCollectSensitiveInfo(boolean could);
}
