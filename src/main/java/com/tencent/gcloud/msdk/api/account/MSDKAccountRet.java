package com.tencent.gcloud.msdk.api.account;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

/**
 * Result of an account method (1311 verify code, 1317 receive-email); isReceiveEmail is 1 when the
 * account gets news by email.
 */
public class MSDKAccountRet extends MSDKRet {
    @JsonProp("isReceiveEmail")
    public int isReceiveEmail;

    public MSDKAccountRet(int methodNameID, int retCode) {
        super(methodNameID, retCode);
    }

    public MSDKAccountRet(int methodNameID, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        super(methodNameID, retCode, retMsg, thirdCode, thirdMsg);
    }
}
