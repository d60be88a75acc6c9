package com.tencent.gcloud.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginObserver;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gnyx.kxg.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Deep link: a tencentmsdk link opens SchemeActivity, which starts the game; the game's wakeup observer gets the link's values, also when it is set after the start. */
@RunWith(RobolectricTestRunner.class)
public class SchemeDeepLinkTest {
    private final List<MSDKLoginRet> wakeups = new ArrayList<>();

    private final MSDKLoginObserver observer = new MSDKLoginObserver() {
        public void onLoginRetNotify(MSDKLoginRet ret) { }
        public void onBaseRetNotify(MSDKRet ret) { }
        public void onWakeupNotify(MSDKLoginRet ret) { wakeups.add(ret); }
    };

    /** The browser opens the link: the activity the system resolves for it, started with it. */
    private static Intent openLink(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(SchemeActivity.class.getName(), info.activityInfo.name);
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, view).create().get();
        assertTrue(scheme.isFinishing());
        Intent game = shadowOf(scheme).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        return game;
    }

    @Test
    public void linkReachesTheRunningGameAndAGameItStarts() throws Exception {
        // a cold start from the link: the game activity is created with it, and the game sets its
        // observer (none yet in a new app) once it is up
        MSDKPlatform.Login.setLoginObserver(null);
        ActivityController<MainActivity> running =
                Robolectric.buildActivity(MainActivity.class, openLink("tencentmsdk100000001://open?room=7")).setup();
        assertEquals(0, wakeups.size());
        MSDKPlatform.Login.setLoginObserver(observer);
        assertEquals(1, wakeups.size());
        assertEquals(120, wakeups.get(0).methodNameID);
        assertEquals("7", new JSONObject(wakeups.get(0).extraJson).getString("room"));

        running.newIntent(openLink("tencentmsdk100000001://wakeup?a=1&b=x%20y"));
        running.newIntent(new Intent().putExtra("a", "2"));
        assertEquals(2, wakeups.size());
        JSONObject values = new JSONObject(wakeups.get(1).extraJson);
        assertEquals("1", values.getString("a"));
        assertEquals("x y", values.getString("b"));
    }
}
