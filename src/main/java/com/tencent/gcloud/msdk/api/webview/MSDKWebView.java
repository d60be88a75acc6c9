package com.tencent.gcloud.msdk.api.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.tools.MSDKLog;

/**
 * Opens web pages for the plugins: the URL goes to the device's browser, which shows it on its own
 * screen whatever screen type or full-screen flag is asked for.
 */
public class MSDKWebView {
    public static void openUrl(String url, int screenType, boolean fullScreen, boolean urlEncode, String extraJson, boolean browser) {
        Activity activity = MSDKPlatform.getActivityCur();
        MSDKLog.d("openUrl " + url + ", screenType : " + screenType + ", extraJson : " + extraJson);
        if (activity == null || url == null) {
            MSDKLog.e("openUrl needs MSDKPlatform.initialize() and a URL");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            MSDKLog.e("openUrl " + url + " failed : " + e.getMessage());
        }
    }
}
