// Stand-in for the X5 web view SDK's chrome-client interface: only the custom (video) view callback.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
