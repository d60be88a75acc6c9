package com.tencent.grobot.ui.dialog.photoview;

import android.widget.ImageView;

/**
 * 点击图片以外区域的回调
 */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
