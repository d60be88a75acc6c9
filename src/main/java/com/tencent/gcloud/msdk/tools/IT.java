package com.tencent.gcloud.msdk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import app.util.AesCipher;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriend;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.tools.MSDKTools;
import com.tencent.gcloud.msdk.api.tools.MSDKToolsRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKInnerCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Shared helpers of the MSDK plugins: the config file, JSON and bundle helpers, and the one place
 * where plugin results are handed on to the game's observers.
 */
public class IT {
    private static final String CONFIG_FILE = "MSDKConfig.ini";
    private static Properties mConfig;

    /**
     * Hands a plugin result to the module that owns the observer ID: 101 login, 107 wakeup,
     * 108 logout and 109 channel data (exchanged for an MSDK login first) go to MSDKLogin; 201
     * friend and 202 friend-query results to MSDKFriend; 901 tool results to MSDKTools.
     */
    public static void onPluginRetCallback(int observerID, MSDKRet ret, String seqID) {
        MSDKLog.d("[ " + seqID + " ] onPluginRetCallback observerID : " + observerID + ", ret : " + ret);
        switch (observerID) {
            case 101:
            case 107:
            case 108:
            case 109:
                MSDKLogin.onPluginRet(observerID, ret, seqID);
                break;
            case MSDKTools.TOOLS_OBSERVER_ID:
                MSDKTools.onToolsRet((MSDKToolsRet) ret);
                break;
            case 201:
            case 202:
                MSDKFriend.onPluginRet(observerID, ret, seqID);
                break;
            default:
                MSDKLog.e("[ " + seqID + " ] no observer for observerID : " + observerID);
                break;
        }
    }

    // ---- config (assets/MSDKConfig.ini, "KEY = value" lines) ----

    private static synchronized Properties config() {
        if (mConfig == null) {
            Activity activity = MSDKPlatform.getActivityCur();
            if (activity == null) {
                MSDKLog.e("read " + CONFIG_FILE + " before MSDKPlatform.initialize()");
                return new Properties();
            }
            Properties properties = new Properties();
            try (InputStream in = activity.getAssets().open(CONFIG_FILE)) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (Exception e) {
                MSDKLog.e("read assets/" + CONFIG_FILE + " failed : " + e.getMessage());
            }
            mConfig = properties;
        }
        return mConfig;
    }

    /**
     * A system property of the same name takes the file's place: it points a setting such as
     * UNO_WEB_URL at a service started on this machine.
     */
    public static String getConfig(String key, String defaultValue) {
        String value = System.getProperty(key, config().getProperty(key));
        return value == null ? defaultValue : value.trim();
    }

    public static int getConfig(String key, int defaultValue) {
        try {
            return Integer.parseInt(getConfig(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getConfig(String key, long defaultValue) {
        try {
            return Long.parseLong(getConfig(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getConfig(String key, boolean defaultValue) {
        String value = getConfig(key, "");
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    // ---- strings, collections, JSON ----

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNonEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static String createSequenceId() {
        return UUID.randomUUID().toString();
    }

    public static String getRetMsg(int retCode) {
        return MSDKErrorCode.get(retCode);
    }

    /**
     * The extras as a JSON object string; nested bundles become nested objects, "{}" for null.
     */
    public static String bundleToJson(Bundle bundle) {
        return bundleToJsonObject(bundle).toString();
    }

    private static JSONObject bundleToJsonObject(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                json.put(key, value instanceof Bundle ? bundleToJsonObject((Bundle) value) : JSONObject.wrap(value));
            } catch (Exception e) {
                MSDKLog.e("bundleToJson skips " + key + " : " + e.getMessage());
            }
        }
        return json;
    }

    /**
     * The string under key, "" when the JSON is invalid or the key is missing or null.
     */
    public static String getJsonString(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            return object.isNull(key) ? "" : object.optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The int under key, -1 when the JSON is invalid or the key is missing.
     */
    public static int getJsonInt(String json, String key) {
        try {
            return new JSONObject(json).optInt(key, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static String addQueryParameter(String url, String key, String value) {
        if (isEmpty(url) || isEmpty(key) || isEmpty(value)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }

    // ---- app ----

    /**
     * Brings the game's main activity back with the intent's action, data and extras (as a new
     * intent when it is already running) and finishes the caller.
     */
    public static void goBackToMainActivity(Activity caller, Intent intent) {
        Intent main = new Intent(intent == null ? new Intent() : intent);
        Activity game = MSDKPlatform.getActivity();
        String className = game != null ? game.getClass().getName()
                : MetaDataUtils.readFromAppLN(caller, "MSDK_GAME_ACTIVITY_CLASS_NAME", "");
        Intent launch = caller.getPackageManager().getLaunchIntentForPackage(caller.getPackageName());
        if (isNonEmpty(className)) {
            main.setClassName(caller, className);
        } else if (launch != null) {
            main.setComponent(launch.getComponent());
        }
        main.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            caller.startActivity(main);
        } catch (Exception e) {
            MSDKLog.e("go back to the main activity failed : " + e.getMessage());
        }
        caller.finish();
    }

    /**
     * The package name: it prefixes the file provider authorities.
     */
    public static String getAppName(Context context) {
        return MSDKDeviceInfo.getPackageName(context);
    }

    /**
     * The project's cipher (AesCipher) with the given key, or with the MD5 of the package name when
     * key is null. Null when the data does not decrypt.
     */
    public static byte[] getDecryptData(byte[] key, byte[] data) {
        try {
            if (key == null) {
                Activity activity = MSDKPlatform.getActivityCur();
                key = MessageDigest.getInstance("MD5").digest(getAppName(activity).getBytes(StandardCharsets.UTF_8));
            }
            return AesCipher.decryptBytes(key, data);
        } catch (Exception e) {
            MSDKLog.e("decrypt failed : " + e.getMessage());
            return null;
        }
    }

    // ---- images ----

    private static boolean isHttpUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /**
     * Loads the bitmaps of local paths and http(s) URLs, keyed by the given string; empty entries
     * and files that do not decode are left out. With a URL among them it loads on a thread of
     * its own, and a failed download gives onResult (11).
     */
    public static void queryBitmap(final MSDKInnerCallback<HashMap<String, Bitmap>> callback, final String... paths) {
        boolean remote = false;
        for (String path : paths) {
            remote |= isHttpUrl(path);
        }
        if (!remote) {
            callback.onNotify(loadBitmaps(paths));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Bitmap> bitmaps;
                try {
                    bitmaps = loadBitmaps(paths);
                } catch (RuntimeException e) {
                    MSDKLog.e("[ " + callback.getSeqID() + " ] load image failed : " + e.getMessage());
                    callback.onResult(new MSDKRet(0, 11, -1, "load image failed : " + e.getMessage()));
                    return;
                }
                callback.onNotify(bitmaps);
            }
        }, "MSDK-queryBitmap").start();
    }

    private static HashMap<String, Bitmap> loadBitmaps(String... paths) {
        HashMap<String, Bitmap> bitmaps = new HashMap<>();
        for (String path : paths) {
            if (isEmpty(path) || bitmaps.containsKey(path)) {
                continue;
            }
            Bitmap bitmap;
            if (isHttpUrl(path)) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    throw new RuntimeException(path + " : " + e.getMessage(), e);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(path);
            }
            if (bitmap != null) {
                bitmaps.put(path, bitmap);
            }
        }
        return bitmaps;
    }

    /**
     * The folder under the app's external files (or, without them, its files), created; null when
     * it cannot be made.
     */
    public static File getStoragePath(Context context, String folder) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base == null ? context.getFilesDir() : base, folder);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /**
     * Writes the bitmap as a JPEG file named prefix + time into the storage folder; null on failure.
     */
    public static File saveBitmapToLocal(Context context, Bitmap bitmap, String folder, String prefix, int quality) {
        File dir = context == null || bitmap == null ? null : getStoragePath(context, folder);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file;
        } catch (IOException e) {
            MSDKLog.e("save bitmap to " + file + " failed : " + e.getMessage());
            return null;
        }
    }

    /**
     * The bitmap, halved in size until its JPEG form fits in maxBytes.
     */
    public static Bitmap imageCompress(Bitmap bitmap, int maxBytes) {
        Bitmap result = bitmap;
        while (result.getWidth() > 1 && result.getHeight() > 1) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (out.size() <= maxBytes) {
                break;
            }
            result = Bitmap.createScaledBitmap(result, result.getWidth() / 2, result.getHeight() / 2, true);
        }
        return result;
    }

    // ---- reports (the analytics service is outside this shell: logged only) ----

    public static void reportPlugin(String msdkVersion, String channel, String sdkVersion, String seqID, String extra) {
        MSDKLog.d("[ " + seqID + " ] report plugin " + channel + " sdk " + sdkVersion + " msdk " + msdkVersion + (extra == null ? "" : " " + extra));
    }

    public static void reportLog(String type, String seqID, String extra) {
        MSDKLog.d("[ " + seqID + " ] report " + type + " " + extra);
    }
}
