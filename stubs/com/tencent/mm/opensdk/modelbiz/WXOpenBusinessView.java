// Stand-in for the WeChat open SDK: opening one of WeChat's business views.
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXOpenBusinessView {
    public static final int TYPE = 26;

    public static class Req extends BaseReq {
        public String businessType;
        public String query;
        public String extInfo;

        public int getType() {
            return TYPE;
        }

        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_openbusinessview_businessType", businessType);
            bundle.putString("_openbusinessview_query_info", query);
            bundle.putString("_openbusinessview_extInfo", extInfo);
        }
    }

    /**
     * Reads nothing beyond BaseResp; the SDK's Resp also carries fields such as extMsg.
     */
    public static class Resp extends BaseResp {
        public int getType() {
            return TYPE;
        }
    }
}
