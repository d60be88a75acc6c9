package com.tencent.gcloud.msdk.tools;

import android.content.Context;
import android.net.Uri;

import com.tencent.gcloud.msdk.api.MSDKPlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class FileUtils {
    /**
     * The content behind a (document) URI, or null when it cannot be read.
     */
    public static byte[] readParcelFile(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            MSDKLog.e("read " + uri + " failed : " + e.getMessage());
            return null;
        }
    }

    /**
     * MSDK's own folder, created: in the app's files when internal, else in its external files.
     */
    public String filePathForMSDK(boolean internal) {
        Context context = MSDKPlatform.getActivityCur();
        File dir = internal ? new File(context.getFilesDir(), "MSDK") : IT.getStoragePath(context, "MSDK");
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir == null ? context.getFilesDir().getPath() : dir.getPath();
    }
}
