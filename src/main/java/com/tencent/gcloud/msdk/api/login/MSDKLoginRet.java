/*
 * Holds the outcome of one login call. The constructors fill only the status part that MSDKRet
 * carries, and the public account fields are set afterwards. Each field is tagged @JsonProp with a
 * key equal to its own name.
 */
package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

/**
 * Login result for the game: the channel's account and, after a successful sign-in, the MSDK
 * openid and token.
 */
public class MSDKLoginRet extends MSDKRet {
    @JsonProp("seqID")
    public String seqID;
    @JsonProp("openID")
    public String openID;
    @JsonProp("token")
    public String token;
    @JsonProp("tokenExpire")
    public long tokenExpire;
    @JsonProp("channel")
    public String channel;
    @JsonProp("channelID")
    public int channelID;
    @JsonProp("channelOpenID")
    public String channelOpenID;
    @JsonProp("channelInfo")
    public String channelInfo;

    /**
     * Leaves every field at its Java default: null for the strings and 0 for tokenExpire and
     * channelID.
     */
    public MSDKLoginRet() {
    }

    /**
     * These constructors forward to the MSDKRet constructor of the same shape, and none of them
     * sets the account fields.
     */
    public MSDKLoginRet(int methodNameID, int retCode) {
        super(methodNameID, retCode);
    }

    public MSDKLoginRet(int methodNameID, int retCode, int thirdCode, String thirdMsg) {
        super(methodNameID, retCode, thirdCode, thirdMsg);
    }

    public MSDKLoginRet(int methodNameID, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        super(methodNameID, retCode, retMsg, thirdCode, thirdMsg);
    }
}
