// Stand-in for the WeChat open SDK: sign-in through the WeChat app; its answer carries a code.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        public int getType() {
            return TYPE;
        }

        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wxapi_sendauth_req_scope", scope);
            bundle.putString("_wxapi_sendauth_req_state", state);
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public int getType() {
            return TYPE;
        }

        /**
         * The SDK's Resp also reads url, lang and country; this stub reads only code and state.
         */
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("_wxapi_sendauth_resp_code");
            state = bundle.getString("_wxapi_sendauth_resp_state");
        }
    }
}
