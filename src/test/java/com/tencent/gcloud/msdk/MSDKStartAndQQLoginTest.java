/*
 * Each test launches MainActivity afresh and sets a recording observer. It then plays the QQ app
 * by answering the activity's pending start-for-result with a crafted Intent, and checks the
 * recorded results in order. The lists belong to the test instance, so an index such as
 * logins.get(1) counts only this test's calls. The handler queues and the consent flag are static,
 * so anything put there is taken out again.
 */
package com.tencent.gcloud.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginObserver;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.api.sensitive.MSDKSensitive;
import com.tencent.gcloud.msdk.api.tools.MSDKTools;
import com.tencent.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.tencent.gcloud.msdk.login.QQLogin;
import com.tencent.gnyx.kxg.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Start-up, QQ login, QQ wakeup, consent, and the result dispatch they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MSDKStartAndQQLoginTest {
    private final List<MSDKLoginRet> logins = new ArrayList<>();
    private final List<MSDKRet> bases = new ArrayList<>();
    private final List<MSDKLoginRet> wakeups = new ArrayList<>();
    /**
     * Keeps each kind of notification in its own list, so a test can assert both how many came and
     * in which order.
     */
    private final MSDKLoginObserver observer = new MSDKLoginObserver() {
        public void onLoginRetNotify(MSDKLoginRet ret) { logins.add(ret); }
        public void onBaseRetNotify(MSDKRet ret) { bases.add(ret); }
        public void onWakeupNotify(MSDKLoginRet ret) { wakeups.add(ret); }
    };
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MSDKPlatform.Login.setLoginObserver(observer);
    }

    /** The QQ app's answer to the pending request with the given code. */
    private Intent answerQQ(int requestCode, int resultCode, Intent answer) {
        // Takes the oldest start-for-result not yet consumed, so each answer pairs with the
        // request made just before it. A wrong request code fails here, before any result is
        // delivered.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, resultCode, answer);
        return request.intent;
    }

    private static Intent qqToken(String openid, String token) throws Exception {
        // The answer carries one JSON string under response. pay_token is derived from the token,
        // so tok1 gives pay-tok1.
        return new Intent().putExtra("response", new JSONObject().put("openid", openid).put("access_token", token)
                .put("pay_token", "pay-" + token).put("expires_in", "7776000").toString());
    }

    @Test
    public void launchInitialisesMSDKAndRelaysActivityResultsToTheQQAndUNOObservers() {
        // Launching alone makes this activity the current one.
        assertSame(activity, MSDKPlatform.getActivity());
        List<String> seen = new ArrayList<>();
        IActivityEventHandler recorder = new IActivityEventHandler() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) { seen.add("result " + requestCode); }
            public void onDestroy() { seen.add("destroy"); }
        };
        QQLifeCycleObserver.mQQMessageQueue.put(9, recorder);
        UNOLifeCycleObserver.mActivityMessageQueue.put(9, recorder);
        try {
            activity.onActivityResult(42, Activity.RESULT_OK, null);
            controller.pause().stop().destroy();
        } finally {
            QQLifeCycleObserver.mQQMessageQueue.delete(9);
            UNOLifeCycleObserver.mActivityMessageQueue.delete(9);
        }
        // Result 42 appears twice, once for each queue. Destroy appears only once, though the
        // recorder sits in both queues.
        assertEquals(List.of("result 42", "result 42", "destroy"), seen);
        assertNull(MSDKPlatform.getActivity());
    }

    @Test
    public void qqLoginSignsInWithTheQQAnswerAndLogoutEndsIt() throws Exception {
        MSDKPlatform.Login.login("QQ", "", "", "");
        // A plain login sends request code 11101; the returned request shows what the game asked
        // QQ for.
        Intent request = answerQQ(11101, Activity.RESULT_OK, qqToken("QQ-OPENID-1", "tok1"));
        assertEquals("com.tencent.mobileqq", request.getPackage());
        assertEquals("get_simple_userinfo", request.getStringExtra("scope"));
        // With a default of true, a missing extra also fails, so the plugin must set qrcode and
        // set it to false.
        assertFalse(request.getBooleanExtra("qrcode", true));

        // The first result carries the QQ answer as channel data: the QQ openid as channelOpenID
        // and the access token inside channelInfo. openID and token come from the sign-in and only
        // need to be non-empty.
        MSDKLoginRet ret = logins.get(0);
        assertEquals(0, ret.retCode);
        assertEquals(112, ret.methodNameID);
        assertEquals("QQ", ret.channel);
        assertEquals(2, ret.channelID);
        assertEquals("QQ-OPENID-1", ret.channelOpenID);
        assertEquals("tok1", new JSONObject(ret.channelInfo).getString("access_token"));
        assertTrue(ret.openID.length() > 0 && ret.token.length() > 0);
        // The channel openid is kept per channel. A channel that never signed in gives an empty
        // string, not null.
        assertEquals("QQ-OPENID-1", MSDKTools.getLoginChannelOpenID("QQ"));
        assertEquals("", MSDKTools.getLoginChannelOpenID("WeChat"));

        // the same QQ account signs in as the same player, with a new token
        MSDKPlatform.Login.qrCodeLogin("QQ", "all", "");
        request = answerQQ(11101, Activity.RESULT_OK, qqToken("QQ-OPENID-1", "tok2"));
        // Here the default is false, so only a true that is present passes.
        assertTrue(request.getBooleanExtra("qrcode", false));
        assertEquals(ret.openID, logins.get(1).openID);
        assertNotEquals(ret.token, logins.get(1).token);

        MSDKPlatform.Login.logout("");
        assertEquals(117, bases.get(0).methodNameID);
        assertEquals(0, bases.get(0).retCode);
        assertNull(MSDKPlatform.Login.getLoginRet());
        assertEquals("", MSDKTools.getLoginChannelOpenID("QQ"));
    }

    @Test
    public void qqCancelErrorAndIncompleteAnswersGiveTheirCodes() throws Exception {
        MSDKPlatform.Login.login("QQ", "", "", "");
        // Four failing answers follow, each checked below by its index in logins: a cancel, a QQ
        // error, a response with only an openid, and an empty token.
        answerQQ(11101, Activity.RESULT_CANCELED, null);
        MSDKPlatform.Login.login("QQ", "", "", "");
        answerQQ(11101, Activity.RESULT_OK, new Intent().putExtra("error_code", 100044).putExtra("error_msg", "bad sign"));
        MSDKPlatform.Login.login("QQ", "", "", "");
        // This answer lacks every token field and fails with 9999 and thirdCode 11. The
        // empty-token answer after it gets 3 and keeps its openid.
        answerQQ(11101, Activity.RESULT_OK, new Intent().putExtra("response", "{\"openid\":\"x\"}"));
        // the sign-in service refuses QQ data without an access token
        MSDKPlatform.Login.login("QQ", "", "", "");
        answerQQ(11101, Activity.RESULT_OK, qqToken("QQ-OPENID-2", ""));

        assertEquals(4, logins.size());
        assertEquals(2, logins.get(0).retCode);
        assertEquals(9999, logins.get(1).retCode);
        assertEquals(9999, logins.get(2).retCode);
        assertEquals(11, logins.get(2).thirdCode);
        assertEquals(3, logins.get(3).retCode);
        assertEquals("QQ-OPENID-2", logins.get(3).channelOpenID);
        assertNull(MSDKPlatform.Login.getLoginRet());

        // a channel without a login plugin
        MSDKPlatform.Login.login("NoSuch", "", "", "");
        assertEquals(7, logins.get(4).retCode);
        assertEquals("NoSuch", logins.get(4).channel);

        // a QQ plugin made while no activity is current reports its init error on logout as on login
        controller.pause().stop().destroy();
        // Destroy leaves no current activity, as the first test shows, so this plugin is built
        // without one. bases was still empty, so index 0 is the result of this logout.
        new QQLogin("seq").logout(new MSDKBaseParams("seq", 117, ""));
        assertEquals(117, bases.get(0).methodNameID);
        assertEquals(17, bases.get(0).retCode);
    }

    @Test
    public void qqWakeupIntentGivesAWakeupResult() throws Exception {
        // QQ starts the game anew: its observer (none yet in a new app) is set once the game is up
        MSDKPlatform.Login.setLoginObserver(null);
        // gamedata arrives URL-encoded; the wakeup result shows it decoded as room=7 under
        // game_data.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("platform", "qq_m")
                .putExtra("openid", "QQ-OPENID-3").putExtra("gamedata", "room%3D7")).setup();
        assertEquals(0, wakeups.size());
        // Setting the observer delivers the held launch wakeup, which becomes wakeups.get(0)
        // though it came before the observer.
        MSDKPlatform.Login.setLoginObserver(observer);
        Bundle mini = new Bundle();
        mini.putString("mini_app_id", "1109");
        // A mini-app bundle yields a second wakeup whose game_data is itself a JSON string holding
        // the bundle's values.
        controller.newIntent(new Intent().putExtra("mini_app_params", mini));
        // An intent naming another platform yields no wakeup, so the total stays at two.
        controller.newIntent(new Intent().putExtra("platform", "other"));

        assertEquals(2, wakeups.size());
        assertEquals(119, wakeups.get(0).methodNameID);
        assertEquals("QQ", wakeups.get(0).channel);
        assertEquals("QQ-OPENID-3", wakeups.get(0).channelOpenID);
        assertEquals("room=7", new JSONObject(wakeups.get(0).extraJson).getString("game_data"));
        assertEquals("1109", new JSONObject(new JSONObject(wakeups.get(1).extraJson).getString("game_data")).getString("mini_app_id"));
    }

    @Test
    public void sensitiveConsentReachesTheQQPlugin() {
        MSDKSensitive.setCouldCollectSensitiveInfo(true);
        MSDKPlatform.Login.login("QQ", "", "", "");
        // The default of false makes a missing extra fail, so the plugin must copy the consent
        // flag into the QQ request.
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra("permission_granted", false));
        MSDKSensitive.setCouldCollectSensitiveInfo(false);
        MSDKPlatform.Login.login("QQ", "", "", "");
        // The default of true here means only an explicit false passes.
        assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra("permission_granted", true));
    }
}
