package com.tencent.gcloud.msdk.core.login;

import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;

/**
 * A login plugin that can also log in by QR code.
 */
public interface QRCodeLoginInterface {
    boolean isQRCodeLoginPluginEnabled(String seqID);

    void qrLogin(MSDKLoginParams params);
}
