package com.tencent.gnyx.kxg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tencent.itop.httpdns.cache.lookup.hdns.HdnsSource;
import com.tencent.itop.httpdns.server.HttpDnsServer;
import com.tencent.gcloud.msdk.backend.UNOLoginServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.io.File;

import robotserver.RobotServer;

/**
 * Host runner, not a test: starts the app under Robolectric (its Android host) as the launcher would,
 * with the app's log on standard output. It follows the activities the app starts, answers the system's
 * permission dialogs with Allow, and taps the views named (by id) in the system property app.taps
 * (space-separated), in order, when the screen waits for the user. README: "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // the HTTP DNS server stand-in on 127.0.0.1, and the setting that points HdnsSource at it
        System.setProperty(HdnsSource.SERVER_SETTING, HttpDnsServer.start(0).url());
        // the UNO login page stand-in on 127.0.0.1; the settings UNO_WEB_URL/UNO_REGISTER_URL point at it
        UNOLoginServer uno = UNOLoginServer.start(0);
        System.setProperty("UNO_WEB_URL", uno.url("/game/loginMobileGame"));
        System.setProperty("UNO_REGISTER_URL", uno.url("/game/registerMobileGame"));
        RobotServer robot = new RobotServer(new File(RobotServer.DATA_FILE)).start(0); // the chat robot's server
        System.setProperty("grobot.server.domain", robot.domain());
        System.out.println("robot server stand-in at " + robot.domain());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = start(launcher);
        Deque<String> taps = new ArrayDeque<>();
        for (String tap : System.getProperty("app.taps", "").split(" ")) {
            if (!tap.isEmpty()) {
                taps.add(tap);
            }
        }
        while (true) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && REQUEST_PERMISSIONS.equals(next.getAction())) {
                String[] names = next.getStringArrayExtra(PERMISSION_NAMES);
                System.out.println("allowing " + Arrays.toString(names));
                shadowOf(app).grantPermissions(names);
                shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent()
                        .putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, new int[names.length]));
            } else if (next != null && next.getComponent() != null
                    && app.getPackageName().equals(next.getComponent().getPackageName())) {
                activity = start(next);
            } else if (next != null) {
                System.out.println("not followed: " + next);
            } else if (!taps.isEmpty()) {
                String tap = taps.poll();
                System.out.println("tapping " + tap);
                activity.findViewById(activity.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
            } else {
                break;
            }
        }
        System.out.println("on screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        System.out.println("launching " + activity.getName());
        Activity started = Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup().get();
        System.out.println("started " + activity.getSimpleName());
        return started;
    }
}
