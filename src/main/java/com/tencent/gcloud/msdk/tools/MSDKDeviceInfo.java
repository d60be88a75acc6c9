/*
 * Returns the context's package name, or an empty string for a null context.
 */
package com.tencent.gcloud.msdk.tools;

import android.content.Context;

public class MSDKDeviceInfo {
    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
