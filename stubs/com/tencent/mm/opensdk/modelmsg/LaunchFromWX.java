// Stand-in for the WeChat open SDK: the WeChat app launching the game.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class LaunchFromWX {
    public static final int TYPE = 6;

    public static class Req extends BaseReq {
        public int getType() {
            return TYPE;
        }
    }
}
