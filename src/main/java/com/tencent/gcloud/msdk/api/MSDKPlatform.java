/*
 * Keeps process-wide activity references and a LifeCycleManager, and forwards activity events to
 * it. initialize loads the native library and then registers the activity: that caches it, obtains
 * the singleton manager, installs observers once per process, initializes the manager and replays
 * onCreate with the activity's intent. Event forwarders do nothing until a manager exists.
 * releaseActivity unregisters the lifecycle callback and clears all static references.
 */
package com.tencent.gcloud.msdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.gcloud.msdk.SchemeLifeCycleObserver;
import com.tencent.gcloud.msdk.api.account.MSDKAccount;
import com.tencent.gcloud.msdk.api.config.MSDKConfig;
import com.tencent.gcloud.msdk.api.friend.MSDKFriend;
import com.tencent.gcloud.msdk.api.game.MSDKGame;
import com.tencent.gcloud.msdk.api.group.MSDKGroup;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.notice.MSDKNotice;
import com.tencent.gcloud.msdk.api.push.MSDKPush;
import com.tencent.gcloud.msdk.api.tools.MSDKTools;
import com.tencent.gcloud.msdk.api.webview.MSDKWebView;
import com.tencent.gcloud.msdk.core.dns.NetworkLifeCycleCallback;
import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;
import com.tencent.gcloud.msdk.core.lifecycle.LifeCycleManager;
import com.tencent.gcloud.msdk.core.lifecycle.LifeCycleNative;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.gcloud.msdk.tools.MSDKModules;
import com.tencent.gcloud.msdk.tools.NDKHelper;
import com.tencent.gcloud.msdk.tools.Singleton;

public class MSDKPlatform {
    private static final String MSDK_LIFECYCLE_OBSERVERS = "MSDK_LIFECYCLE_OBSERVERS";
    private static final String MSDK_LIFECYCLE_SCHEME = "MSDK_LIFECYCLE_SCHEME";

    /**
     * mActivityCached is set only by registerMSDKLifeCycle; mActivityCur is set from outside, for
     * example by WeChatAgentActivity while it is in front.
     */
    private volatile static Activity mActivityCached;
    private static Activity mActivityCur;

    private volatile static LifeCycleManager mLifeCycleManager;

    private static boolean mIsPreRegisterLoaded = false;

    public static Activity getActivity() {
        return mActivityCached;
    }

    /**
     * E.g. after WeChatAgentActivity clears the current activity, this returns the activity cached
     * at registration.
     */
    public static Activity getActivityCur() {
        return (mActivityCur == null) ? mActivityCached : mActivityCur;
    }

    /**
     * Returns true whether or not the native library loaded; a null activity is ignored by the
     * registration step.
     */
    public static boolean initialize(final Activity activity) {
        /** load so file */
        if (NDKHelper.loadSO()) {
            MSDKLog.d("so library is loaded");
        }

        /** register MSDK LifeCycle to handle activity event for MSDK SDKs */
        registerMSDKLifeCycle(activity);

        return true;
    }

    /**
     * Before registration, or after releaseActivity, the manager is null and the event is dropped.
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (mLifeCycleManager == null)
            return;
        mLifeCycleManager.execOnActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(final Intent intent) {
        if (mLifeCycleManager == null)
            return;
        mLifeCycleManager.execOnNewIntent(intent);
    }

    public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (mLifeCycleManager == null)
            return;
        mLifeCycleManager.execOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static void preLifeCycleMonitor(final Activity activity, final String[] channels) {
        // The class lock and flag fill the observer list only once; releaseActivity does not clear
        // the flag.
        synchronized (MSDKPlatform.class) {
            if (mIsPreRegisterLoaded)
                return;

            // register for plugin lifecycle
            if (channels != null && channels.length > 0) {
                for (final String channel : channels) {
                    try {
                        // Channel "WeChat" maps to
                        // com.tencent.gcloud.msdk.WeChatLifeCycleObserver; a failed or missing
                        // class is logged and the remaining channels continue.
                        final String channelLifeCycle = String.format("com.tencent.gcloud.msdk.%sLifeCycleObserver", channel);
                        ILifeCycle ilc = MSDKModules.getInstance().getChannelInstance(ILifeCycle.class, channelLifeCycle);
                        if (ilc != null) {
                            mLifeCycleManager.addActivityLifeMonitor(ilc);
                        } else {
                            MSDKLog.e("'" + channelLifeCycle + "' hook lifecycle error, make sure there is such class !!!");
                        }
                    } catch (Exception ex) {
                        MSDKLog.d("addActivityLifeMonitor for channel : " + channel + " failed : " + ex.getMessage());
                    }
                }
            } else {
                MSDKLog.d("addActivityLifeMonitor with empty channels");
            }

            LifeCycleNative lifecycle = new LifeCycleNative();
            NetworkLifeCycleCallback networkCallback = new NetworkLifeCycleCallback();

            // Native and network observers are added after all channel observers, in this order.
            mLifeCycleManager.addActivityLifeMonitor(lifecycle);
            mLifeCycleManager.addActivityLifeMonitor(networkCallback);

            // The scheme observer is opt-in and off by default.
            if (IT.getConfig(MSDK_LIFECYCLE_SCHEME, false)) {
                SchemeLifeCycleObserver slc = new SchemeLifeCycleObserver();
                mLifeCycleManager.addActivityLifeMonitor(slc);
            }

            mIsPreRegisterLoaded = true;
        } // end synchronized
    }

    public static void registerMSDKLifeCycle(final Activity activity) {

        // Registering the same activity again returns early, so repeated initialize calls do not
        // replay onCreate.
        if (activity == null || activity == mActivityCached) {
            return;
        }

        mActivityCached = activity;

        if (mLifeCycleManager == null)
            mLifeCycleManager = Singleton.getSingleton(LifeCycleManager.class);

        // Comma-separated channel names with no trimming, so "A, B" produces " B" and a class name
        // containing a space.
        final String ALL_CHANNELS = IT.getConfig(MSDK_LIFECYCLE_OBSERVERS, "");
        final String[] channels = ALL_CHANNELS.split(",");

        preLifeCycleMonitor(activity, channels);
        // The manager is initialized with the activity before the cached activity's intent is
        // replayed through execOnCreate.
        mLifeCycleManager.initialize(activity);
        final Intent intent = mActivityCached.getIntent();
        mLifeCycleManager.execOnCreate(intent);
    }

    public static void releaseActivity() {
        // The callback is unregistered only if an activity is still cached; the field is cleared
        // either way.
        if (LifeCycleManager.mActivityLifeCycleCallback != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(LifeCycleManager.mActivityLifeCycleCallback);
            }
            LifeCycleManager.mActivityLifeCycleCallback = null;
        }

        if(mActivityCached != null) {
            mActivityCached = null;
        }

        if(mActivityCur != null) {
            mActivityCur = null;
        }

        if(mLifeCycleManager != null) {
            mLifeCycleManager = null;
        }
    }

    /**
     * Passing null clears it, after which getActivityCur returns the cached activity.
     */
    public static void setActivityCur(final Activity activity) {
        mActivityCur = activity;
    }

    /**
     * Empty subclasses that expose each API module under the MSDKPlatform name.
     */
    public static class Account extends MSDKAccount {
    }

    public static class Tools extends MSDKTools {
    }

    public static class Config extends MSDKConfig {
    }

    public static class Game extends MSDKGame {
    }

    public static class Notice extends MSDKNotice {
    }

    public static class Push extends MSDKPush {
    }

    public static class WebView extends MSDKWebView {
    }

    public static class Login extends MSDKLogin {
    }

    public static class Group extends MSDKGroup {
    }

    public static class Friend extends MSDKFriend {
    }
}
