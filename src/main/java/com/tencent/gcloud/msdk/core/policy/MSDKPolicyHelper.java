/*
 * Reads the policy activity's manifest meta-data and the package's requested permissions, loads
 * asset bytes, checks for files in the app's files directory, shows long toasts and starts
 * activities by class name. Failures come back as defaults rather than exceptions: an empty Bundle
 * for meta-data, false for a package-name lookup, an empty array for an asset, and a log line
 * through MSDKPolicyLog when an activity cannot start. The methods are static and share no state.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Manifest, asset, file and navigation helpers of the policy screen.
 */
public class MSDKPolicyHelper {
    private static final String TAG = "MSDKPolicyHelper";

    /**
     * The activity's manifest meta-data; an empty bundle when it has none or cannot be read.
     */
    public static Bundle getMetaDataInActivity(Activity activity) {
        try {
            // Looks up the caller's own component; metaData is null when its manifest entry
            // declares none, hence the check below.
            Bundle metaData = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData;
            }
        } catch (Exception e) {
            MSDKPolicyLog.d(activity, TAG, "getMetaDataInActivity failed: " + e.getMessage());
        }
        // An empty bundle lets callers read keys without null checks; each lookup then returns its
        // default.
        return new Bundle();
    }

    /**
     * True only when the manifest requests the permission, not whether it is granted at runtime;
     * requestedPermissions is null when nothing is requested, which gives false.
     */
    public static boolean hasPermissionInManifest(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Starts the activity named className with the source intent's action, data and extras.
     */
    public static void gotoActivityByName(Activity activity, String className, Intent src) {
        // A null or empty name is logged and ignored; nothing starts.
        if (className == null || className.length() == 0) {
            MSDKPolicyLog.d(activity, TAG, "no target activity to go to");
            return;
        }
        // Copying src keeps its action, data, extras and flags, and setClassName then replaces any
        // component it named.
        Intent intent = src == null ? new Intent() : new Intent(src);
        intent.setClassName(activity, className);
        try {
            // A class not declared in the manifest throws here (ActivityNotFoundException); it is
            // caught and logged.
            activity.startActivity(intent);
        } catch (Exception e) {
            MSDKPolicyLog.d(activity, TAG, "cannot start " + className + ": " + e.getMessage());
        }
    }

    /**
     * The asset's bytes; an empty array when it cannot be read.
     */
    public static byte[] readFileFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop; each pass appends only the n
            // bytes actually read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            MSDKPolicyLog.d(context, TAG, "readFileFromAssets " + fileName + " failed: " + e.getMessage());
            return new byte[0];
        }
    }

    /**
     * Whether the file exists in the app's files directory.
     */
    public static boolean isFileExist(Context context, String fileName) {
        // fileName is resolved under getFilesDir(), so a name with separators points into a
        // subfolder.
        return new File(context.getFilesDir(), fileName).exists();
    }
}
