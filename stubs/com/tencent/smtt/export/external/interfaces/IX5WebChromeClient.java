// Placeholder for the X5 web view's chrome-client types (see com.tencent.smtt.sdk.WebView).
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
