package com.tencent.grobot.ui.dialog.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 弹窗中的网页控件（占位，issue 4 完成）
 */
public class TxWebView extends WebView {
    public TxWebView(Context context) {
        super(context);
    }

    public TxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
