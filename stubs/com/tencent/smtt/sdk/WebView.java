// Placeholder for the X5 web view (so that the chat screen compiles): a platform WebView; the clients are kept,
// not yet called. Issue 4 replaces it with the full stand-in.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public interface X5Extension {
        Object invokeMiscMethod(String method, Bundle data);

        void setScrollBarFadingEnabled(boolean enabled);
    }

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewClient(WebViewClient client) {
    }

    public void setWebChromeClient(WebChromeClient client) {
    }

    public X5Extension getX5WebViewExtension() {
        return null;
    }
}
