/*
 * Robolectric tests of the UNO web login, run against a local UNO login server started fresh for
 * each test. The system properties set in launch send the login page to that server; stop clears
 * them and stops the server. Since no page script runs under Robolectric, the helpers fetch the
 * real HTML over HTTP, post the sign-in form, pull the MSDKUno.onResult argument out of the
 * answer, and call the JavaScript interface by reflection. backToGame then hands the page's result
 * to the game activity, where the login observer records it.
 */
package com.tencent.gcloud.msdk.uno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginObserver;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.backend.UNOLoginServer;
import com.tencent.gnyx.kxg.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** UNO web login through UNOWebActivity and the UNO login page stand-in; the page's origin rule. */
@RunWith(RobolectricTestRunner.class)
public class UNOLoginTest {
    /**
     * Login results and base results are kept apart, in arrival order.
     */
    private final List<MSDKLoginRet> logins = new ArrayList<>();
    private final List<MSDKRet> bases = new ArrayList<>();
    private UNOLoginServer server;
    private MainActivity game;

    @Before
    public void launch() throws Exception {
        // Port 0 picks a free port; url() builds addresses on it.
        server = UNOLoginServer.start(0);
        // These must be set before the game activity is built and login is called, so the page
        // loads from this server.
        System.setProperty("UNO_WEB_URL", server.url("/game/loginMobileGame"));
        System.setProperty("UNO_REGISTER_URL", server.url("/game/registerMobileGame"));
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        MSDKPlatform.Login.setLoginObserver(new MSDKLoginObserver() {
            public void onLoginRetNotify(MSDKLoginRet ret) { logins.add(ret); }
            public void onBaseRetNotify(MSDKRet ret) { bases.add(ret); }
            public void onWakeupNotify(MSDKLoginRet ret) { }
        });
    }

    @After
    public void stop() {
        // Cleared so that later tests do not inherit this server's addresses.
        System.clearProperty("UNO_WEB_URL");
        System.clearProperty("UNO_REGISTER_URL");
        server.stop();
    }

    /** The game's UNO login: the page UNOLogin starts for result, created from its intent. */
    private UNOWebActivity openLoginPage(String extraJson) {
        MSDKPlatform.Login.login("UNO", "", "", extraJson);
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        // The login page must be started with request code 0x1001.
        assertEquals(0x1001, request.requestCode);
        // The page activity is built from the started intent, so it sees the same extras the SDK
        // sent.
        return Robolectric.buildActivity(UNOWebActivity.class, request.intent).setup().get();
    }

    private static WebView web(UNOWebActivity page) {
        return page.findViewById(R.id.uno_web_view);
    }

    /** What the web view does (no page runs under Robolectric): loads the page at url, its script calls MSDKUno.onResult. */
    private static void pageCalls(UNOWebActivity page, String url, String json) throws Exception {
        // Reports the url as the page's address before the result call; the origin tests rely on
        // this step.
        shadowOf(web(page)).getWebViewClient().onPageStarted(web(page), url, null);
        Object js = shadowOf(web(page)).getJavascriptInterface("MSDKUno");
        Method onResult = js.getClass().getMethod("onResult", String.class);
        onResult.setAccessible(true);
        onResult.invoke(js, json);
    }

    /** The user signs in on the page the activity loaded: the form is posted, the answer page's script runs. */
    private static void signIn(UNOWebActivity page, String form) throws Exception {
        URL start = new URL(shadowOf(web(page)).getLastLoadedUrl());
        // The login page is fetched with a GET to find its form action.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(http(start, null));
        assertTrue(action.find());
        // The action is resolved against the page URL, so a relative action works.
        URL target = new URL(start, action.group(1));
        String answer = http(target, form);
        Matcher call = Pattern.compile("MSDKUno\\.onResult\\((.*)\\);</script>").matcher(answer);
        assertTrue(answer, call.find());
        // The argument is a JS string literal; wrapping it as "[...]" lets JSONArray unescape it
        // into the JSON text.
        pageCalls(page, target.toString(), new JSONArray("[" + call.group(1) + "]").getString(0));
    }

    private static String http(URL url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (form != null) {
            // setDoOutput turns the request into a POST of the form body; without a form the
            // request is a GET.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page's result reaches the game activity. */
    private void backToGame(UNOWebActivity page) {
        // The page must already have finished, and its result code and intent are passed on
        // unchanged.
        assertTrue(page.isFinishing());
        shadowOf(game).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void pageSignInGivesTheUnoLoginCloseCancelsAndLogoutEndsIt() throws Exception {
        UNOWebActivity page = openLoginPage("");
        assertEquals(server.url("/game/loginMobileGame"), shadowOf(web(page)).getLastLoadedUrl());
        signIn(page, "account=ann&password=pw1");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        String unoId = shadowOf(page).getResultIntent().getStringExtra("unoId");
        backToGame(page);

        MSDKLoginRet ret = logins.get(0);
        assertEquals(0, ret.retCode);
        assertEquals(112, ret.methodNameID);
        assertEquals("UNO", ret.channel);
        assertEquals(18, ret.channelID);
        JSONObject channelInfo = new JSONObject(ret.channelInfo);
        assertEquals(unoId, channelInfo.getString("unoId"));
        // The token the server hands out is 32 characters long.
        assertEquals(32, channelInfo.getString("unoIdToken").length());
        assertTrue(ret.openID.length() > 0 && ret.token.length() > 0);

        page = openLoginPage("");
        page.findViewById(R.id.uno_btn_close).performClick();
        backToGame(page);
        // Closing the page reports 2, and the earlier login stays in place.
        assertEquals(2, logins.get(1).retCode);
        assertEquals(ret.openID, MSDKPlatform.Login.getLoginRet().openID);

        MSDKPlatform.Login.logout("");
        // Logout reports through onBaseRetNotify with 117 and clears the stored login.
        assertEquals(117, bases.get(0).methodNameID);
        assertEquals(0, bases.get(0).retCode);
        assertNull(MSDKPlatform.Login.getLoginRet());
    }

    @Test
    public void resultFromAnotherOriginIsRefusedAndAPageFailureIsALoginError() throws Exception {
        UNOWebActivity page = openLoginPage("{\"codmAccessToken\":\"T1\"}");
        // A codmAccessToken in extraJson opens the register page with the token as a query
        // parameter.
        assertEquals(server.url("/game/registerMobileGame") + "?codmAccessToken=T1", shadowOf(web(page)).getLastLoadedUrl());

        String forged = "{\"code\":1,\"msg\":\"ok\",\"unoId\":\"u1\",\"unoIdToken\":\"t1\",\"expire\":1}";
        // A different host is refused.
        pageCalls(page, "http://uno.other.example/game/signIn", forged);
        // The same host and port over https is also refused, so the scheme counts too; the page
        // stays open.
        pageCalls(page, "https://127.0.0.1:" + new URL(server.url("")).getPort() + "/game/signIn", forged);
        assertFalse(page.isFinishing());

        // An empty password makes the page report a failure, which becomes 9999 with thirdCode 2;
        // no login is stored.
        signIn(page, "account=ann&password=");
        backToGame(page);
        assertEquals(1, logins.size());
        assertEquals(9999, logins.get(0).retCode);
        assertEquals(2, logins.get(0).thirdCode);
        assertNull(MSDKPlatform.Login.getLoginRet());

        // a token with reserved characters reaches the register page whole
        page = openLoginPage("{\"codmAccessToken\":\"a+b/c=d&e\"}");
        String form = http(new URL(shadowOf(web(page)).getLastLoadedUrl()), null);
        // The form gets the token back intact, with + / and = kept and & escaped as &amp; in the
        // HTML.
        assertTrue(form, form.contains("value=\"a+b/c=d&amp;e\""));
    }
}
