/*
 * Receives URIs whose scheme starts with "tencentmsdk". It converts the URI query into a Bundle,
 * marks it with FROM_MSDK_SCHEME_ACTIVITY, and starts the game's activity with those extras. The
 * game activity is named in app meta-data, or else is the package's launch intent. Every path
 * calls finish(). The do/while(false) lets validation failures break out to a shared
 * log-and-finish tail.
 */
package com.tencent.gcloud.msdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.gcloud.msdk.tools.MetaDataUtils;

public class SchemeActivity extends Activity {

    public static final String SCHEME = "tencentmsdk";

    /**
     * Holds the last URI that led to a started activity. It is set only when a start intent exists
     * and is never cleared here.
     */
    public static Uri SCHEME_URI = null;

    public static final String FROM_MSDK_SCHEME_ACTIVITY = "fromShemeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSDKLog.e("SchemeActivity is onStart");
        Intent intent = getIntent();

        String error = null;
        // Runs once; each break jumps to the error log after the loop.
        do {
            if (intent == null) {
                error = "form scheme intent is null";
                break;
            }
            Uri uri = intent.getData();

            // An intent with no data finishes without logging an error.
            if (uri == null) {
                finish();
                return;
            }

            String uriScheme = uri.getScheme();

            MSDKLog.d("Uri from scheme is : " + uriScheme);

            // This is a prefix test, so a scheme such as "tencentmsdk123" is also accepted.
            if (IT.isEmpty(uriScheme) || !uriScheme.startsWith(SCHEME)) {
                error = "scheme fail for Uri : " + uriScheme + ", SCHEME : " + SCHEME;
                break;
            }
            try {
                String query = uri.getQuery();
                Bundle data = SchemeLifeCycleObserver.parseUrl2Bundle(query);
                data.putString(FROM_MSDK_SCHEME_ACTIVITY, "true");
                MSDKLog.d(data.toString());

                Intent startIntent = null;
                // game activity to start, read from the app's meta-data; falls back to the launch intent
                String gameActivityClassName = MetaDataUtils.readFromAppLN(this, "MSDK_GAME_ACTIVITY_CLASS_NAME", "");

                if (IT.isNonEmpty(gameActivityClassName)) {
                    MSDKLog.d("Use game's startActivity : " + gameActivityClassName);

                    startIntent = new Intent();

                    startIntent.setClassName(this, gameActivityClassName);
                } else {

                    PackageManager pm = this.getPackageManager();
                    String packageName = this.getPackageName();

                    MSDKLog.d("Use packageName : " + packageName);

                    startIntent = pm.getLaunchIntentForPackage(packageName);
                }

                // With no start intent, the activity just finishes and SCHEME_URI keeps its old
                // value.
                if (startIntent != null) {

                    startIntent.putExtras(data);
                    SCHEME_URI = uri;
                    MSDKLog.d("SCHEME_URI is : " + uri.toString());
                    startActivity(startIntent);
                }
                finish();
                return;
            } catch (Exception e) {
                finish();
                MSDKLog.e("SchemeActivity get startActivity catch error: " + e.getMessage());
                return;
            }
        } while (false);

        MSDKLog.e(error);
        finish();
    }

}
