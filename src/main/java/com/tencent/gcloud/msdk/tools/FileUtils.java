package com.tencent.gcloud.msdk.tools;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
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
}
