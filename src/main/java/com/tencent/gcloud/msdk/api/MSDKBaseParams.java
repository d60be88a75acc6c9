package com.tencent.gcloud.msdk.api;

/**
 * What every plugin call carries: its sequence ID, its method ID and the game's extra JSON.
 */
public class MSDKBaseParams {
    public String seqID = "";
    public int methodID;
    public String extraJson = "";

    public MSDKBaseParams() {
    }

    public MSDKBaseParams(String seqID, int methodID, String extraJson) {
        this.seqID = seqID;
        this.methodID = methodID;
        this.extraJson = extraJson == null ? "" : extraJson;
    }
}
