package com.tencent.gnyx.kxg;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import robotserver.RobotServer;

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
        RobotServer robot = new RobotServer(new File(RobotServer.DATA_FILE)).start(0); // the chat robot's server
        System.setProperty("grobot.server.domain", robot.domain());
        System.out.println("robot server stand-in at " + robot.domain());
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
