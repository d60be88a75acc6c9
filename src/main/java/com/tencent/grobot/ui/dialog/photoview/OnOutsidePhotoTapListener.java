package com.tencent.grobot.ui.dialog.photoview;

import android.widget.ImageView;

/**
 * Told when a tap on a PhotoView lands outside the shown picture.
 */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
