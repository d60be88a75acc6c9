/*
 * Carries a login call's channel, permissions and sub-channel on top of the base sequence ID,
 * method ID and extra JSON.
 */
package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKBaseParams;

public class MSDKLoginParams extends MSDKBaseParams {
    public String channel = "";
    public String permissions = "";
    public String subChannel = "";

    public MSDKLoginParams() {
    }

    public MSDKLoginParams(String seqID, int methodID, String channel, String permissions, String subChannel, String extraJson) {
        super(seqID, methodID, extraJson);
        // Unlike extraJson in the base constructor, these three keep a null argument as null.
        this.channel = channel;
        this.permissions = permissions;
        this.subChannel = subChannel;
    }
}
