package com.tencent.gcloud.msdk.api.webview;

public class MSDKWebView {
}
