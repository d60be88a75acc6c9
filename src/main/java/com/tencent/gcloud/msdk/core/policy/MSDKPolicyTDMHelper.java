package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Event reports of the policy screen. The analytics service that receives them in the product is not
 * part of this project: here a report is written to the log (tag MSDKPolicyTDM), under the same switches.
 */
public class MSDKPolicyTDMHelper {
    private static final String TAG = "MSDKPolicyTDM";

    private static boolean reportDisable = true;
    private static boolean reportEnabled = false;
    private static boolean deviceInfoEnabled = false;

    public static void initTDM(Context context, boolean disable) {
        reportDisable = disable;
        MSDKPolicyLog.d(context, TAG, "initTDM, report disabled: " + disable);
    }

    public static void enableDeviceInfo(Context context, boolean enable) {
        deviceInfoEnabled = enable;
        MSDKPolicyLog.d(context, TAG, "device info collection: " + enable);
    }

    public static void enableReport(Context context, boolean enable) {
        reportEnabled = enable;
    }

    public static Map<String, String> getEventInfoMap(String key, String value) {
        Map<String, String> info = new HashMap<>();
        info.put(key, value);
        return info;
    }

    public static void reportEvent(Context context, int srcId, String eventName, Map<String, String> info) {
        if (reportDisable || !reportEnabled) {
            return;
        }
        MSDKPolicyLog.i(context, TAG, "report " + srcId + " " + eventName + " " + info
                + " (device info " + (deviceInfoEnabled ? "on" : "off") + ")");
    }
}
