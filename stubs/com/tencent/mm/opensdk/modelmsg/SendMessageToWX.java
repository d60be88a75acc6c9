// Stand-in for the WeChat open SDK: sharing (timeline) or sending (chat, a named user, state) a
// message through the WeChat app.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        /**
         * Only these two scenes are named here; the WeChat open SDK also names others, such as
         * WXSceneFavorite.
         */
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
        public String userOpenId;
        public WXStateSceneDataObject sceneDataObject;

        public int getType() {
            return TYPE;
        }

        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
            bundle.putString("_wxapi_sendmessagetowx_req_use_open_id", userOpenId);
            if (message != null) {
                message.toBundle(bundle);
            }
            if (sceneDataObject != null) {
                sceneDataObject.serialize(bundle);
            }
        }
    }

    public static class Resp extends BaseResp {
        public int getType() {
            return TYPE;
        }
    }
}
