/*
 * Saves a bitmap into the public DCIM/Camera folder and asks the media scanner to index it so that
 * galleries can list it.
 */
package com.tencent.grobot.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {
    /**
     * 把图片写到相册目录（DCIM/Camera）并通知媒体库；成功返回true
     */
    public static boolean saveBitmapToCamera(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        // Returns false before touching storage when any input is missing.
        if (context == null || bitmap == null || TextUtils.isEmpty(fileName)) {
            return false;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Fails only if the folder is absent and cannot be created.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest; compress returns false when it cannot write, and then no
            // scan is requested.
            if (!bitmap.compress(format, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            TLog.e("FileUtils", "saveBitmapToCamera failed: " + e);
            return false;
        }
        // The scan runs asynchronously, so true means the file is written, not yet indexed.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return true;
    }
}
