/*
 * Drives WeChat login, logout and wakeup under Robolectric. Each test resets static SDK state with
 * newApp, builds MainActivity and registers one observer whose three callbacks append to the
 * logins, bases and wakeups lists that the assertions read. A login call starts a request intent
 * for the com.tencent.mm package, which requestToWeChat pops from the application's
 * started-activity queue. weChatStarts then plays WeChat's answer by building WeChatAgentActivity
 * with an intent made by resp. In the wakeup test the agent starts MainActivity instead, and that
 * intent is fed back through a fresh setup or through newIntent.
 */
package com.tencent.gcloud.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriend;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginObserver;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gnyx.kxg.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** WeChat login and logout, WeChat wakeup: WeChat answers and launches through WeChatAgentActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    /**
     * Results arrive in call order. The login test removes its first entry, so the following
     * get(0) is the next result.
     */
    private final List<MSDKLoginRet> logins = new ArrayList<>();
    private final List<MSDKRet> bases = new ArrayList<>();
    private final List<MSDKLoginRet> wakeups = new ArrayList<>();
    private final MSDKLoginObserver observer = new MSDKLoginObserver() {
        public void onLoginRetNotify(MSDKLoginRet ret) { logins.add(ret); }
        public void onBaseRetNotify(MSDKRet ret) { bases.add(ret); }
        public void onWakeupNotify(MSDKLoginRet ret) { wakeups.add(ret); }
    };
    /**
     * Kept so the wakeup test can deliver later intents to the same running MainActivity through
     * newIntent.
     */
    private ActivityController<MainActivity> controller;

    /** Each test has a new app: no WeChat API object or plugin (they hold their app) of an earlier one. */
    public static void newApp() throws Exception {
        // These static fields survive between tests in the same JVM, so they are reset before each
        // MainActivity is built.
        WeChatAgentActivity.mWXApi = null;
        WeChatAgentActivity.mWeChatMessagesQueue.clear();
        // Both entry classes keep a private static mPlugins map, reached by reflection; clearing
        // it drops plugins registered during an earlier test.
        for (Class<?> entry : new Class<?>[]{MSDKLogin.class, MSDKFriend.class}) {
            Field plugins = entry.getDeclaredField("mPlugins");
            plugins.setAccessible(true);
            ((Map<?, ?>) plugins.get(null)).clear();
        }
    }

    /**
     * State is reset before MainActivity is set up, and the observer is registered after, so each
     * test starts with empty result lists.
     */
    @Before
    public void launch() throws Exception {
        newApp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MSDKPlatform.Login.setLoginObserver(observer);
    }

    /** WeChat starts the game's WXEntryActivity with its answer; the activity finishes. */
    public static WeChatAgentActivity weChatStarts(Intent extras) {
        // setup runs create, start and resume. The agent must finish itself at once after passing
        // the answer on, and is then torn down so a later call can build another.
        ActivityController<WeChatAgentActivity> agent = Robolectric.buildActivity(WeChatAgentActivity.class, extras).setup();
        assertTrue(agent.get().isFinishing());
        agent.pause().stop().destroy();
        return agent.get();
    }

    /**
     * Type 1 matches the command type of the login request checked below. errCode 0 is the success
     * case, and -2 and -4 are the refusals the login test maps.
     */
    public static Intent resp(int type, int errCode) {
        return new Intent().putExtra("_wxapi_command_type", type).putExtra("_wxapi_baseresp_errcode", errCode);
    }

    private Intent requestToWeChat() {
        // Reads the application-level queue, so each call consumes one started activity; calling
        // it once per login keeps later calls aligned with their requests.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        return request;
    }

    @Test
    public void weChatLoginSignsInWithWeChatsCodeAndGivesItsRefusalsTheirCodes() throws Exception {
        MSDKPlatform.Login.login("WeChat", "", "", "");
        // Before the com.tencent.mm package is installed, this login reports retCode 15 at once.
        assertEquals(15, logins.remove(0).retCode);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // Registers the package with Robolectric's package manager, so the next login goes on to
        // WeChat.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);

        MSDKPlatform.Login.login("WeChat", "", "", "");
        Intent request = requestToWeChat();
        assertEquals(1, request.getIntExtra("_wxapi_command_type", 0));
        assertEquals("snsapi_userinfo,snsapi_friend,snsapi_message", request.getStringExtra("_wxapi_sendauth_req_scope"));
        // The openid and code in this answer come back as channelOpenID and as the code field of
        // channelInfo on the login result.
        weChatStarts(resp(1, 0).putExtra("_wxapi_sendauth_resp_code", "CODE-1").putExtra("_wxapi_baseresp_openid", "WX-OPENID-1"));

        MSDKLoginRet ret = logins.get(0);
        assertEquals(0, ret.retCode);
        assertEquals(112, ret.methodNameID);
        assertEquals("WeChat", ret.channel);
        assertEquals(1, ret.channelID);
        assertEquals("WX-OPENID-1", ret.channelOpenID);
        assertEquals("CODE-1", new JSONObject(ret.channelInfo).getString("code"));
        // openID and token are only checked as non-empty, because neither value is given in
        // WeChat's answer.
        assertTrue(ret.openID.length() > 0 && ret.token.length() > 0);

        MSDKPlatform.Login.login("WeChat", "", "", "");
        requestToWeChat();
        weChatStarts(resp(1, -2));
        MSDKPlatform.Login.login("WeChat", "", "", "");
        requestToWeChat();
        weChatStarts(resp(1, -4).putExtra("_wxapi_baseresp_errstr", "denied"));
        // errCode -2 gives retCode 2, and -4 gives retCode 26 with the raw -4 kept as thirdCode.
        assertEquals(2, logins.get(1).retCode);
        assertEquals(26, logins.get(2).retCode);
        assertEquals(-4, logins.get(2).thirdCode);

        // Logout reports through onBaseRetNotify, so its result is read from bases, not logins.
        MSDKPlatform.Login.logout("WeChat");
        assertEquals(117, bases.get(0).methodNameID);
        assertEquals(0, bases.get(0).retCode);
    }

    @Test
    public void weChatLaunchingTheGameGivesAWakeupAndBringsTheMainActivityBack() throws Exception {
        // WeChat starts the game anew: its observer (none yet in a new app) is set once the game is up
        MSDKPlatform.Login.setLoginObserver(null);
        // Command type 6 with a request openid is the launch case. The agent answers by starting
        // MainActivity, which is read from the agent's own shadow.
        WeChatAgentActivity agent = weChatStarts(new Intent().putExtra("_wxapi_command_type", 6)
                .putExtra("_wxapi_basereq_openid", "WX-OPENID-2"));
        Intent back = shadowOf(agent).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, back).setup();
        // No wakeup has been delivered while no observer is set; registering it next must hand
        // over the held one.
        assertEquals(0, wakeups.size());
        MSDKPlatform.Login.setLoginObserver(observer);

        // launched with a sign-in code: the wakeup carries it
        agent = weChatStarts(resp(1, 0).putExtra("_wxapi_sendauth_resp_code", "CODE-2"));
        // This time the agent's intent reaches the already running activity through newIntent, not
        // a new setup.
        controller.newIntent(shadowOf(agent).getNextStartedActivity());

        assertEquals(2, wakeups.size());
        assertEquals("WeChat", wakeups.get(0).channel);
        assertEquals("WX-OPENID-2", wakeups.get(0).channelOpenID);
        assertEquals(119, wakeups.get(0).methodNameID);
        assertEquals("CODE-2", new JSONObject(wakeups.get(1).channelInfo).getString("code"));
        // Both agent starts surface as wakeups, the first with methodNameID 119 and the second
        // carrying the sign-in code, and neither produces a login result.
        assertEquals(0, logins.size());
    }
}
