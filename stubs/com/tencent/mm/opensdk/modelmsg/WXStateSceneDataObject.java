// Stand-in for the WeChat open SDK: the WeChat state a message sets (scene 4).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public class WXStateSceneDataObject {
    public String stateTitle;
    public String stateId;
    public String token;
    public WXStateJumpUrlInfo stateJumpInfo;

    void serialize(Bundle bundle) {
        bundle.putString("_wxstatescene_title", stateTitle);
        bundle.putString("_wxstatescene_id", stateId);
        bundle.putString("_wxstatescene_token", token);
        bundle.putString("_wxstatescene_jump_url", stateJumpInfo == null ? null : stateJumpInfo.jumpUrl);
    }
}
