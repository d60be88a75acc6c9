// Stand-in for the WeChat open SDK: the WeChat app opening a message the game sent.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class ShowMessageFromWX {
    public static final int TYPE = 4;

    public static class Req extends BaseReq {
        public int getType() {
            return TYPE;
        }
    }
}
