package com.tencent.gcloud.msdk;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.interfaces.IWakeup;
import com.tencent.gcloud.msdk.core.lifecycle.EmptyLifeCycle;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.net.URLDecoder;

/**
 * The game side of the deep link (SchemeActivity), added when MSDK_LIFECYCLE_SCHEME is true: a
 * start or new intent that SchemeActivity marked is reported to the game as a wakeup (107) whose
 * extraJson holds the link's query values.
 */
public class SchemeLifeCycleObserver extends EmptyLifeCycle implements IWakeup {

    /**
     * The query "a=1&b=x" as a bundle of decoded strings; empty for a null or empty query.
     */
    public static Bundle parseUrl2Bundle(String query) {
        Bundle bundle = new Bundle();
        if (IT.isEmpty(query)) {
            return bundle;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                bundle.putString(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                MSDKLog.e("parse scheme query " + pair + " failed : " + e.getMessage());
            }
        }
        return bundle;
    }

    @Override
    public void notifyReceiveIntent(Intent intent) {
        if (intent == null || !"true".equals(intent.getStringExtra(SchemeActivity.FROM_MSDK_SCHEME_ACTIVITY))) {
            return;
        }
        MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_METHOD_SCHEME, 0);
        ret.extraJson = IT.bundleToJson(intent.getExtras());
        IT.onPluginRetCallback(107, ret, IT.createSequenceId());
    }
}
