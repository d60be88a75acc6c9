// Stand-in for the WeChat open SDK: sharing a video to WeChat channels.
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXChannelShareVideo {
    public static final int TYPE = 33;

    /**
     * No checkArgs here, unlike the SDK's requests, so videoPath goes unchecked.
     */
    public static class Req extends BaseReq {
        public String videoPath;

        public int getType() {
            return TYPE;
        }

        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wxapi_finder_share_video_path", videoPath);
        }
    }

    public static class Resp extends BaseResp {
        public int getType() {
            return TYPE;
        }
    }
}
