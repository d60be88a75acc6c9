// Stand-in for the X5 web view SDK's start-up: there is no X5 core here, the platform WebView is used, so
// initialisation reports at once that the core is ready and the X5 view is not.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onViewInitFinished(boolean isX5);

        void onCoreInitFinished();
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
