/*
 * Resolves resource IDs of type id, layout, string or array by name within the app's own package.
 * Resources.getIdentifier returns 0 when no resource of that name and type exists, so callers
 * receive 0 for a missing name.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;

/**
 * Looks up the policy screen's resources by name in the app's package.
 */
public class MSDKPolicyResourceUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getArrayId(Context context, String name) {
        return getIdentifier(context, name, "array");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
