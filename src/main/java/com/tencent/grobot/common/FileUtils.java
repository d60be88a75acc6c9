package com.tencent.grobot.common;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 文件工具（占位，issue 4 完成保存图片）
 */
public class FileUtils {
    public static boolean saveBitmapToCamera(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        return false;
    }
}
