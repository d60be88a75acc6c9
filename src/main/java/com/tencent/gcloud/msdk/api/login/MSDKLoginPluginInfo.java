package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

/**
 * What a login plugin got from its channel: the channel account and pluginData (the channel's
 * tokens or code), to be exchanged for an MSDK login; also the payload of wakeups.
 */
public class MSDKLoginPluginInfo extends MSDKRet {
    @JsonProp("seqID")
    public String seqID;
    @JsonProp("channel")
    public String channel;
    @JsonProp("channelID")
    public int channelID;
    @JsonProp("channelOpenID")
    public String channelOpenID;
    @JsonProp("pluginData")
    public String pluginData;

    public MSDKLoginPluginInfo() {
    }

    public MSDKLoginPluginInfo(int methodNameID) {
        super(methodNameID, 0);
    }
}
