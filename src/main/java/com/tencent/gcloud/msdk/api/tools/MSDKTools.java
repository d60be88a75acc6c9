/*
 * Static tool entry points for the game, with a guest-id recovery flow built on the system
 * directory picker. requestRecoverGuest passes the package name to requestDirectoryPermission,
 * which registers a lifecycle monitor, launches the picker and reports through its observer: at
 * once for early failures, or later from onActivityResult with the persisted tree URI as link. The
 * recovery observer then scans that tree for guest files, decrypts them, puts the id and URI into
 * extraJson and forwards the result through IT.onPluginRetCallback under observer id 901. A
 * separate single observer receives results passed to onToolsRet.
 */
package com.tencent.gcloud.msdk.api.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.lifecycle.EmptyLifeCycle;
import com.tencent.gcloud.msdk.core.lifecycle.LifeCycleManager;
import com.tencent.gcloud.msdk.tools.FileUtils;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKDeviceInfo;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.gcloud.msdk.tools.Singleton;

import org.json.JSONObject;

public class MSDKTools {

    /**
     * Decrypted guest data is accepted only when it is exactly this many bytes.
     */
    public static final int GUEST_ID_LENGTH = 36;
    public static final String KEY_AUTHORIZED_URI = "authorizedUri";
    public static final String KEY_GUEST_ID = "guestId";
    /**
     * The directory name is appended to this prefix to form the picker's initial location on
     * primary external storage.
     */
    public static final String EXTERNAL_PROVIDER_PATH = "content://com.android.externalstorage.documents/document/primary:";
    /**
     * Passed in place of a platform id when guest recovery results are forwarded through the
     * plugin callback.
     */
    public static final int TOOLS_OBSERVER_ID = 901; //for tools observer id define
    /**
     * Stamped as methodNameID on every guest recovery result, success or failure.
     */
    public static final int TOOLS_GUEST_METHOID_ID = 914;

    /**
     * Holds one observer at a time; setting a new one replaces the old.
     */
    private static MSDKToolsObserver mToolsObserver;

    public static void setToolsObserver(MSDKToolsObserver observer) {
        mToolsObserver = observer;
    }

    /**
     * Tool results (observer 901) for the game's tools observer.
     */
    public static void onToolsRet(MSDKToolsRet ret) {
        // With no observer set, the result is logged and dropped, not queued for a later observer.
        if (mToolsObserver == null) {
            MSDKLog.e("no tools observer for " + ret);
            return;
        }
        mToolsObserver.onToolsRetNotify(ret);
    }

    /**
     * These methods are bound to native code; calling one before the library that defines it is
     * loaded throws UnsatisfiedLinkError.
     */
    public static native void setGuestId(String Id);

    public static native String getGuestId();

    public static native boolean openPrajnaWebView(String param);

    public static native void openDeepLink(String link);

    public static native boolean reportPrajna(String param);

    public static native boolean convertShortUrl(String longUrl, String shortUrl);

    /**
     * The channel openid of the current login when it is on this channel, else "".
     */
    public static String getLoginChannelOpenID(String platform) {
        MSDKLoginRet loginRet = MSDKLogin.getLoginRet();
        // Also returns "" for a null platform or a missing openid; the match uses equals, so it is
        // exact and case-sensitive: with a login on channel "A", asking for "a" gives "".
        if (loginRet == null || platform == null || !platform.equals(loginRet.channel) || loginRet.channelOpenID == null) {
            return "";
        }
        return loginRet.channelOpenID;
    }

    public static boolean isAppInstalled(String packageName) {
        Activity activity = MSDKPlatform.getActivityCur();
        // Needs a current activity to reach the package manager; a missing activity or an empty
        // name gives false without a lookup.
        if (activity == null || IT.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks for basic package info only; an absent package throws
            // NameNotFoundException, which maps to false.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The overload is chosen by the static type of the default: GetConfig("k", 5) calls the int
     * version, GetConfig("k", 5L) the long one.
     */
    public static int GetConfig(String key, int defaultVal) {
        return IT.getConfig(key, defaultVal);
    }

    public static long GetConfig(String key, long defaultVal) {
        return IT.getConfig(key, defaultVal);
    }

    public static boolean GetConfig(String key, boolean defaultVal) {
        return IT.getConfig(key, defaultVal);
    }

    public static String GetConfig(String key, String defaultVal) {
        return IT.getConfig(key, defaultVal);
    }

    // asks for access to the package directory in external storage and reads the encrypted guest id from it
    public static void requestRecoverGuest() {
        // The package name becomes the directory name, so the picker opens at
        // primary:<packageName>.
        String packageName = MSDKDeviceInfo.getPackageName(MSDKPlatform.getActivity());

        requestDirectoryPermission(packageName, new MSDKToolsObserver() {
            @Override
            public void onToolsRetNotify(MSDKToolsRet ret) {
                // Only a successful result with a link is scanned; a failed permission result
                // keeps its code and message and is still forwarded below.
                if (ret.retCode == 0 && ret.link != null) {
                    MSDKLog.d("on find guset request call back:" + ret.link);
                    try {
                        // Any exception during the scan, such as an unreadable tree, is caught
                        // below and turns the result into code -1 with the exception's message.
                        DocumentFile rootDoc = DocumentFile.fromTreeUri(MSDKPlatform.getActivity(), Uri.parse(ret.link));
                        DocumentFile[] files = rootDoc.listFiles();

                        String guestID = null;
                        // Every file whose name contains "guest" is tried, and a later valid file
                        // overwrites guestID, so the last decryptable one in listing order wins.
                        for (DocumentFile file : files) {
                            if (null != file.getName()) {
                                if (file.isFile() && file.getName().contains("guest")) {
                                    MSDKLog.d("found guest file:" + file.getUri().toString());
                                    byte[] encryptData = FileUtils.readParcelFile(MSDKPlatform.getActivity(), file.getUri());
                                    if (null != encryptData && encryptData.length > 0) {
                                        byte[] decryptData = IT.getDecryptData(null, encryptData);
                                        // Data of any other length is ignored and the loop moves
                                        // on to the next file.
                                        if (decryptData != null && decryptData.length == GUEST_ID_LENGTH) {
                                            guestID = new String(decryptData);
                                            MSDKLog.d("decrypt success");
                                        }
                                    } else {
                                        MSDKLog.e("read guest file failed:" + guestID);
                                    }
                                }
                            }
                        }

                        // On success retCode stays 0 and extraJson carries both the guest id and
                        // the granted tree URI; with no valid file the result becomes code 8.
                        if (null != guestID) {
                            JSONObject info = new JSONObject();
                            info.put(KEY_GUEST_ID, guestID);
                            info.put(KEY_AUTHORIZED_URI, ret.link);
                            ret.extraJson = info.toString();
                        } else {
                            ret.retCode = 8;
                            ret.retMsg = "failed read or decrypt info";
                        }

                    } catch (Exception e) {
                        ret.retMsg = e.getMessage();
                        ret.retCode = -1;
                        MSDKLog.e(e.getMessage());
                    }
                }

                // Set on every path, including permission failures, so the receiver can tell guest
                // recovery results apart.
                ret.methodNameID = TOOLS_GUEST_METHOID_ID;
                //tools use  observer id instead platform.
                IT.onPluginRetCallback(TOOLS_OBSERVER_ID, ret, "");

            }
        });

    }


    /**
     * Notifies the observer synchronously for early failures, and otherwise only when the picker's
     * result comes back to the monitor.
     */
    public static void requestDirectoryPermission(String dirName, MSDKToolsObserver observer) {

        MSDKToolsRet outRet = null;
        // The checks run in order and the first one that fails decides the code passed to the
        // observer at the end.
        if (null == MSDKPlatform.getActivityCur()) {
            MSDKLog.e("Need active activity");
            outRet = new MSDKToolsRet(11);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            MSDKLog.e("os not support");
            outRet = new MSDKToolsRet(7);
        } else {

            // onActivityResult compares against this value to pick out the picker's result from
            // other activity results.
            final int REQUESTCODE = 2021;

            final LifeCycleManager lifeCycleManager = Singleton.getSingleton(LifeCycleManager.class);
            if (null == lifeCycleManager) {
                MSDKLog.e("error with lifecycle instance");
                outRet = new MSDKToolsRet(17);
            } else {

                EmptyLifeCycle lifecycle = new EmptyLifeCycle() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
                        super.onActivityResult(requestCode, resultCode, resultData);

                        MSDKLog.d("request finish:" + requestCode + " resultCode:" + resultCode + " " + resultData);

                        // Results for other request codes are passed over; the super call above
                        // still runs for them.
                        if (requestCode != REQUESTCODE) {
                            return;
                        }
                        // The monitor removes itself on the picker's result. Results with another
                        // request code leave it registered.
                        lifeCycleManager.removeActivityLifeMonitor(this);

                        // Starts as success, so the OK branch only needs to add the link.
                        MSDKToolsRet outRet = new MSDKToolsRet(0);

                        if (resultCode == Activity.RESULT_OK && resultData != null && null != resultData.getData()) {

                            // Keeps the read bit from the result's flags and always adds the write
                            // bit: a grant with read and write gives read|write, read only gives
                            // read|write, neither gives write only.
                            int flags = (resultData.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

                            Uri directoryUri = resultData.getData();

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Activity activity = MSDKPlatform.getActivity();
                                // A persistable grant keeps access to the tree after the app
                                // restarts, so a stored authorized URI can be used again.
                                activity.getContentResolver().takePersistableUriPermission(directoryUri, flags);
                            }

                            outRet.link = directoryUri.toString();

                        } else {
                            // A cancelled picker or a result with no URI is reported as code 2
                            // with the message from MSDKErrorCode.
                            outRet.retCode = 2;
                            outRet.retMsg = MSDKErrorCode.get(outRet.retCode);
                        }

                        observer.onToolsRetNotify(outRet);
                    }
                };

                // Registered before the picker is launched so the monitor is already listening
                // when its result arrives.
                lifeCycleManager.addActivityLifeMonitor(lifecycle);

                try {
                    Uri providerUri = Uri.parse(EXTERNAL_PROVIDER_PATH + dirName);
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, providerUri);
                    MSDKPlatform.getActivityCur().startActivityForResult(intent, REQUESTCODE);
                } catch (Exception e) {
                    MSDKLog.e(e.getMessage());
                    // On a launch failure the monitor is removed so it cannot fire later, and code
                    // 3 is reported at once.
                    lifeCycleManager.removeActivityLifeMonitor(lifecycle);
                    outRet = new MSDKToolsRet(3);
                    observer.onToolsRetNotify(outRet);
                }
                // Returns here because the observer is told either from onActivityResult or in the
                // catch above, never by the call below.
                return;
            }
        }

        // Reached only on one of the three early failures, with outRet holding its code.
        observer.onToolsRetNotify(outRet);
    }
}
