// Placeholder for the X5 web view's download listener (see WebView).
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
