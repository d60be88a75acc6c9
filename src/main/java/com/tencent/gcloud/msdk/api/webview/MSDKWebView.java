package com.tencent.gcloud.msdk.api.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

/**
 * The game's web page entry: the page opens in the device's browser.
 */
public class MSDKWebView {

    public static void openUrl(String url, int screenType, boolean isFullScreen, boolean isUseURLEncode, String extraJson, boolean isBrowser) {
        Activity activity = MSDKPlatform.getActivityCur();
        if (activity == null || IT.isEmpty(url)) {
            MSDKLog.e("openUrl needs an activity and a url : " + url);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            MSDKLog.e("openUrl " + url + " failed : " + e.getMessage());
        }
    }
}
