// Stand-in for the QQ open SDK's entry (sign-in and share through the QQ app). Login, share and
// add-friend start the QQ app (package com.tencent.mobileqq) with an intent of their own: login for
// result with request code 11101, share to QQ with 10103, share/publish to QZone with 10104. The QQ
// app answers with RESULT_OK and the extra "response" (a JSON object) or "error_code"/"error_msg";
// RESULT_CANCELED is a cancel. onActivityResultData turns that answer into the listener's call.
// Local files a share names reach QQ as content URIs of the app's file provider (extra "file_uris"),
// readable by QQ.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String TIM_PACKAGE = "com.tencent.tim";
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    public static final String ACTION_SHARE = "com.tencent.mobileqq.action.SHARE";
    public static final String ACTION_ADD_FRIEND = "com.tencent.mobileqq.action.ADD_FRIEND";
    public static final String EXTRA_MINI_APP_PARAMS = "mini_app_params";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_SHARE_TO_QQ = 10103;
    public static final int REQUEST_SHARE_TO_QZONE = 10104;

    private static boolean sPermissionGranted;

    private final String mAppId;
    private final String mAuthority;
    private String mOpenId = "";
    private String mAccessToken = "";
    private long mExpiresAt;

    private Tencent(String appId, String authority) {
        mAppId = appId;
        mAuthority = authority;
    }

    /** Null without an app id. */
    public static Tencent createInstance(String appId, Context context, String authority) {
        if (appId == null || appId.isEmpty() || context == null) {
            return null;
        }
        return new Tencent(appId, authority);
    }

    /** Whether the player consented to device data being read; sent along with each request. */
    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    /** The values the QQ app put under EXTRA_MINI_APP_PARAMS when it started a mini-app return. */
    public static Map<String, String> parseMiniParameters(Intent intent) {
        Map<String, String> params = new HashMap<>();
        Bundle bundle = intent == null ? null : intent.getBundleExtra(EXTRA_MINI_APP_PARAMS);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                params.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return params;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE_TO_QQ && requestCode != REQUEST_SHARE_TO_QZONE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (data == null) {
            listener.onError(new UiError(-6, "no answer from QQ", null));
        } else if (data.getIntExtra("error_code", 0) != 0) {
            listener.onError(new UiError(data.getIntExtra("error_code", 0), data.getStringExtra("error_msg"), data.getStringExtra("error_detail")));
        } else {
            String response = data.getStringExtra("response");
            try {
                listener.onComplete(response == null ? new JSONObject() : new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "answer is not JSON", response));
            }
        }
        return true;
    }

    private static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isQQInstalled(Context context) {
        return installed(context, QQ_PACKAGE);
    }

    /**
     * Only checks that QQ or TIM is installed; the QQ SDK also requires an installed QQ version
     * recent enough for single sign-on.
     */
    public boolean isSupportSSOLogin(Activity activity) {
        return installed(activity, QQ_PACKAGE) || installed(activity, TIM_PACKAGE);
    }

    public void setOpenId(String openId) {
        mOpenId = openId == null ? "" : openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        mAccessToken = token == null ? "" : token;
        try {
            mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            mExpiresAt = 0;
        }
    }

    /**
     * Only the QQ app is tried: when it cannot be started, start reports error -1 to the listener,
     * whereas the QQ SDK falls back to a web login page.
     */
    public void login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        Intent intent = request(ACTION_LOGIN);
        intent.putExtra("scope", String.valueOf(params.get(Constants.KEY_SCOPE)));
        intent.putExtra("qrcode", Boolean.TRUE.equals(params.get(Constants.KEY_QRCODE)));
        intent.putExtra("restore_landscape", Boolean.TRUE.equals(params.get(Constants.KEY_RESTORE_LANDSCAPE)));
        start(activity, intent, REQUEST_LOGIN, listener);
    }

    public void login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        Intent intent = request(ACTION_LOGIN);
        intent.putExtra("scope", scope);
        intent.putExtra("qrcode", qrcode);
        start(activity, intent, REQUEST_LOGIN, listener);
    }

    public void logout(Context context) {
        mOpenId = "";
        mAccessToken = "";
        mExpiresAt = 0;
    }

    /**
     * The params go to QQ unchecked; the QQ SDK validates share params such as the title and
     * target URL and reports bad ones through onError before starting QQ.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, withFiles(activity, request(ACTION_SHARE).putExtras(params), params).putExtra("share_target", "qq"), REQUEST_SHARE_TO_QQ, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, withFiles(activity, request(ACTION_SHARE).putExtras(params), params).putExtra("share_target", "qzone"), REQUEST_SHARE_TO_QZONE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, withFiles(activity, request(ACTION_SHARE).putExtras(params), params).putExtra("share_target", "qzone_publish"), REQUEST_SHARE_TO_QZONE, listener);
    }

    public void makeFriend(Activity activity, Bundle params) {
        start(activity, request(ACTION_ADD_FRIEND).putExtras(params), -1, null);
    }

    private Intent withFiles(Activity activity, Intent intent, Bundle params) {
        ArrayList<String> uris = new ArrayList<>();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            for (Object path : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
                if (path instanceof String && new File((String) path).isFile()) {
                    try {
                        Uri uri = FileProvider.getUriForFile(activity, mAuthority, new File((String) path));
                        activity.grantUriPermission(QQ_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uris.add(uri.toString());
                    } catch (IllegalArgumentException e) {
                        // outside the provider's paths: QQ gets the path only
                    }
                }
            }
        }
        return intent.putStringArrayListExtra("file_uris", uris);
    }

    private Intent request(String action) {
        Intent intent = new Intent(action).setPackage(QQ_PACKAGE);
        intent.putExtra("appid", mAppId);
        intent.putExtra("openid", mOpenId);
        if (System.currentTimeMillis() < mExpiresAt) {
            intent.putExtra("access_token", mAccessToken);
        }
        intent.putExtra("file_provider", mAuthority);
        intent.putExtra("permission_granted", sPermissionGranted);
        return intent;
    }

    private void start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        try {
            if (requestCode < 0) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ cannot be started", e.getMessage()));
            }
        }
    }
}
