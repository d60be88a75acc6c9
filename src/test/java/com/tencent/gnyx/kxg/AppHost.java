package com.tencent.gnyx.kxg;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tencent.gcloud.msdk.backend.UNOLoginServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Host runner, not a test: starts the app under Robolectric (its Android host) as the launcher would,
 * with the app's log on standard output. README: "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        // the UNO login page stand-in on 127.0.0.1; the settings UNO_WEB_URL/UNO_REGISTER_URL point at it
        UNOLoginServer uno = UNOLoginServer.start(0);
        System.setProperty("UNO_WEB_URL", uno.url("/game/loginMobileGame"));
        System.setProperty("UNO_REGISTER_URL", uno.url("/game/registerMobileGame"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<?> activity = Class.forName(info.activityInfo.name);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        System.out.println("launching " + activity.getName());
        Robolectric.buildActivity(activity.asSubclass(android.app.Activity.class), launcher).setup();
        System.out.println("started " + activity.getSimpleName());
    }
}
