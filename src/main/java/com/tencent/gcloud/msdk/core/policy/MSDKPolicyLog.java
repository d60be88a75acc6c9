package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;
import android.util.Log;

/**
 * Log of the policy screen, written to the system log under the caller's tag.
 */
public class MSDKPolicyLog {

    public static void d(Context context, String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(Context context, String tag, String msg) {
        Log.i(tag, msg);
    }
}
