/*
 * Keeps the monitors in a list guarded by its own lock, with no duplicates and no null. Every
 * dispatch iterates over a snapshot taken under that lock. The activity-driven callbacks exist
 * only after initialize, and calling it again rebinds them to the new activity. The exec methods
 * run the monitors on the calling thread.
 */
package com.tencent.gcloud.msdk.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;
import com.tencent.gcloud.msdk.core.interfaces.IWakeup;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Relays the game activity's lifecycle to the MSDK monitors, in the order they were added. The
 * start/resume/pause/stop/save/destroy calls come from the application's activity callbacks for
 * the registered activity; create, new intents, activity and permission results from MSDKPlatform.
 * IWakeup monitors also get each start and new intent.
 */
public class LifeCycleManager {
    /**
     * Static, so it is shared by every LifeCycleManager. Calling initialize on any instance
     * replaces the callback of the previous call.
     */
    public static Application.ActivityLifecycleCallbacks mActivityLifeCycleCallback;

    private final List<ILifeCycle> mMonitors = new ArrayList<>();

    public void addActivityLifeMonitor(ILifeCycle monitor) {
        synchronized (mMonitors) {
            // Ignores null and any monitor already in the list by equals, so each monitor is
            // called once per event.
            if (monitor != null && !mMonitors.contains(monitor)) {
                mMonitors.add(monitor);
            }
        }
    }

    public void removeActivityLifeMonitor(ILifeCycle monitor) {
        synchronized (mMonitors) {
            // Removing a monitor that is not in the list does nothing.
            mMonitors.remove(monitor);
        }
    }

    /**
     * A copy, so that a monitor may remove itself while it is being called.
     */
    private List<ILifeCycle> monitors() {
        synchronized (mMonitors) {
            return new ArrayList<>(mMonitors);
        }
    }

    public void initialize(final Activity activity) {
        Application application = activity.getApplication();
        // Unregisters the old callback first; otherwise it would keep dispatching for the old
        // activity alongside the new one.
        if (mActivityLifeCycleCallback != null) {
            application.unregisterActivityLifecycleCallbacks(mActivityLifeCycleCallback);
        }
        mActivityLifeCycleCallback = new Application.ActivityLifecycleCallbacks() {
            // Creation is not relayed here, because execOnCreate delivers it along with the launch
            // intent.
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
                // The identity check drops events from the app's other activities. Only the
                // activity passed to initialize reaches the monitors.
                if (a == activity) for (ILifeCycle m : monitors()) m.onStart();
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) for (ILifeCycle m : monitors()) m.onResume();
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) for (ILifeCycle m : monitors()) m.onPause();
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (a == activity) for (ILifeCycle m : monitors()) m.onStop();
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                if (a == activity) for (ILifeCycle m : monitors()) m.onSaveInstanceState(outState);
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) for (ILifeCycle m : monitors()) m.onDestroy();
            }
        };
        application.registerActivityLifecycleCallbacks(mActivityLifeCycleCallback);
    }

    public void execOnCreate(Intent intent) {
        // Reads the size outside the lock; it is used only for the log line.
        MSDKLog.d("execOnCreate, monitors : " + mMonitors.size());
        for (ILifeCycle m : monitors()) {
            // For example, a null intent gives each monitor onCreate(null) and then, for wakeup
            // monitors, notifyReceiveIntent(null).
            m.onCreate(intent == null ? null : intent.getExtras());
            // A wakeup monitor gets the intent right after its own onCreate and before the next
            // monitor's onCreate, so list order sets the wakeup order.
            if (m instanceof IWakeup) {
                ((IWakeup) m).notifyReceiveIntent(intent);
            }
        }
    }

    public void execOnNewIntent(Intent intent) {
        for (ILifeCycle m : monitors()) {
            // New intents interleave the same way: each monitor gets onNewIntent, then the wakeup
            // call if it is an IWakeup, before the next monitor.
            m.onNewIntent(intent);
            if (m instanceof IWakeup) {
                ((IWakeup) m).notifyReceiveIntent(intent);
            }
        }
    }

    public void execOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Every monitor gets every result. Filtering by requestCode is left to each monitor.
        for (ILifeCycle m : monitors()) {
            m.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void execOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ILifeCycle m : monitors()) {
            m.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
