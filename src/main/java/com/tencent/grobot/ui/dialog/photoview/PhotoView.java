package com.tencent.grobot.ui.dialog.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * 看图控件（占位，issue 4 完成）
 */
public class PhotoView extends ImageView {
    private OnOutsidePhotoTapListener outsideListener;

    public PhotoView(Context context) {
        super(context);
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        this.outsideListener = listener;
    }
}
