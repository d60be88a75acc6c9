/*
 * Robolectric tests of MainActivity. The first test registers observers by class name with the
 * shared app-lifecycle hub. It then launches the activity with a launcher intent, drives it
 * through its whole lifecycle and checks the exact order of the calls the observer receives. The
 * other two tests check the clipboard copy, and the strings the device-query methods return as the
 * shadowed telephony and connectivity managers move between SIM, data and network states. The
 * recorded call list is static, so every registered instance of the observer writes into the same
 * list.
 */
package com.tencent.gnyx.kxg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.tencent.gcloud.plugin.GCloudAppLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Records the calls that MainActivity forwards to the plugin host. */
    public static class RecordingObserver implements GCloudAppLifecycle.Observer {
        /**
         * Static because the test never holds the observer instance it registers by name; it reads
         * what was forwarded through the class instead.
         */
        static final List<String> calls = new ArrayList<>();
        public void onCreate(Activity activity, Bundle b) { calls.add("create"); }
        public void onStart() { calls.add("start"); }
        public void onRestart() { calls.add("restart"); }
        public void onResume() { calls.add("resume"); }
        public void onPause() { calls.add("pause"); }
        public void onStop() { calls.add("stop"); }
        public void onDestroy() { calls.add("destroy"); }
        public void onNewIntent(Intent intent) { calls.add("newIntent"); }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("permissions " + requestCode); }
    }

    @Test
    public void launchForwardsEveryLifecycleCallToObserversRegisteredByName() {
        GCloudAppLifecycle.Instance.addObserverByName(RecordingObserver.class.getName());
        // A name that matches no class is registered too; the expected list below shows the launch
        // still completes and the real observer still gets each call once.
        GCloudAppLifecycle.Instance.addObserverByName("com.example.NoSuchObserver");
        // Cleared after registering so only calls made by this launch are compared.
        RecordingObserver.calls.clear();
        // the launcher is the privacy-policy gate (MSDKPolicyActivityTest): it opens MainActivity with the launcher's intent
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // These two results are called straight on the activity rather than through the
        // controller; each must reach the observer once, carrying its request code.
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        controller.get().onRequestPermissionsResult(100, new String[0], new int[0]);
        controller.newIntent(new Intent());
        // The second stop follows restart, which brings the activity back through onStart, so the
        // expected list holds restart then start before the last stop and destroy.
        controller.pause().stop().restart().stop().destroy();
        assertEquals(List.of("create", "start", "resume", "result 7", "permissions 100", "newIntent",
                "pause", "stop", "restart", "start", "stop", "destroy"), RecordingObserver.calls);
    }

    @Test
    public void copyText2ClipboardPutsTheTextOnTheClipboard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.CopyText2Clipboard("INVITE-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deviceQueriesAnswerFromTheDeviceState() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The shadow returns this same manager when a manager for subscription -1 is asked for, so
        // per-subscription queries see the states set below.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(-1, tm);
        shadowOf(tm).setDataEnabled(true);
        shadowOf(tm).setSimOperator("46001");
        assertTrue(activity.HasSim());
        assertTrue(activity.IsMobileDataEnabled());
        assertEquals("中国联通", activity.GetMobileCarrier());
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", activity.GetNetworkType());

        // With data turned off, the carrier query answers the no-cellular string even though a SIM
        // is still present; once the SIM is absent, the no-SIM string is returned instead.
        shadowOf(tm).setDataEnabled(false);
        assertEquals("无蜂窝", activity.GetMobileCarrier());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(activity.HasSim());
        assertEquals("无SIM卡", activity.GetMobileCarrier());
        // A null active network makes the network-type query return the no-network string,
        // whatever type the telephony shadow still reports.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("无网络", activity.GetNetworkType());
    }
}
