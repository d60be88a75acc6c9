/*
 * Checks permission grants through the application context. getDeniedPermissions runs
 * isPermissionGranted on each name and returns the ones not granted, in input order. When none are
 * denied, or the input is null or empty, it returns EMPTY_ARRAY.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class PermissionUtil {
    private static final String[] EMPTY_ARRAY = new String[0];

    /**
     * False for a null context, a null application context or any throwable.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (context != null) {
            try {
                if (context.getApplicationContext() != null) {
                    // checkCallingOrSelfPermission also counts a calling process's grant while an
                    // IPC call is being handled.
                    return context.getApplicationContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                }
            } catch (Throwable th) {
            }
        }
        return false;
    }

    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        if (permissions != null && permissions.length != 0) {
            CopyOnWriteArrayList deniedList = new CopyOnWriteArrayList();
            for (String permission : permissions) {
                // A null context makes every name count as denied, and duplicates are kept; for
                // example, {A, A} returns {A, A}.
                if (!isPermissionGranted(context, permission)) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.isEmpty()) {
                return EMPTY_ARRAY;
            }
            String[] template = new String[0];
            // The empty template makes toArray allocate a new array of the list's size.
            return (String[]) deniedList.toArray(template);
        }
        return EMPTY_ARRAY;
    }
}
