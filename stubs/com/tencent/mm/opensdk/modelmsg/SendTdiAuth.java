// Stand-in for the WeChat open SDK: the WeChat app's answer to a sign-in with a TDI auth buffer.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendTdiAuth {
    public static final int TYPE = 31;

    public static class Resp extends BaseResp {
        public byte[] tdiAuthBuffer;

        public int getType() {
            return TYPE;
        }

        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            tdiAuthBuffer = bundle.getByteArray("_wxapi_senddtiauth_resp_buffer");
        }
    }
}
