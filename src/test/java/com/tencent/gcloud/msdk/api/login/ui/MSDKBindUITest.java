/*
 * Exercises the email bind dialog that MSDKPlatform.Login.bindUI opens over a signed-in player.
 * signIn completes a QQ login by answering QQ's activity-for-result with a response JSON, and
 * keeps the resulting openID. The private helpers look up views inside the latest dialog, type
 * into fields and click buttons, idling the main looper after each click so posted work and
 * countdown ticks run. Verification codes are read from MSDKAccountServer.mailbox, so a test can
 * enter the mailed code or a deliberately wrong one. signOut logs out and cancels the countdown
 * timer after each test.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.account.MSDKAccountRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginObserver;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.backend.MSDKAccountServer;
import com.tencent.gcloud.msdk.core.R;
import com.tencent.gnyx.kxg.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The email bind screen, opened by MSDKLogin.bindUI over a QQ login. */
@RunWith(RobolectricTestRunner.class)
public class MSDKBindUITest {
    /**
     * Results in arrival order. signIn removes the sign-in result, so logins.get(0) in a test is
     * the first result after signing in.
     */
    private final List<MSDKLoginRet> logins = new ArrayList<>();
    private final List<MSDKRet> bases = new ArrayList<>();
    private MainActivity activity;
    /**
     * The QQ login's openID, used to check that the bind result belongs to the same player.
     */
    private String openID;
    private Dialog dialog;

    @Before
    public void signIn() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MSDKPlatform.Login.setLoginObserver(new MSDKLoginObserver() {
            public void onLoginRetNotify(MSDKLoginRet ret) { logins.add(ret); }
            public void onBaseRetNotify(MSDKRet ret) { bases.add(ret); }
            public void onWakeupNotify(MSDKLoginRet ret) { }
        });
        MSDKPlatform.Login.login("QQ", "", "", "");
        // QQ login starts an activity for result; answering it with RESULT_OK and a response JSON
        // plays QQ's side and completes the login.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("response",
                new JSONObject().put("openid", "QQ-BIND").put("access_token", "t").put("pay_token", "p").put("expires_in", "7776000").toString()));
        assertEquals(0, logins.get(0).retCode);
        openID = logins.remove(0).openID;
    }

    @After
    public void signOut() {
        MSDKPlatform.Login.logout("");
        // getInstance returns a shared timer, so a countdown left running would keep ticking into
        // the next test.
        MSDKCountDownTimer.getInstance().cancelTimer();
    }

    private void open(String extraJson) {
        MSDKPlatform.Login.bindUI(extraJson);
        // Each open replaces dialog, so after the second open in a test every helper reads the new
        // dialog's views.
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    /**
     * Lookups search the dialog, not the activity; the generic return lets callers assign to a
     * View subtype without a cast.
     */
    private <T extends View> T view(int id) {
        return dialog.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(int id) {
        // Asserting enabled first means the test only clicks what a user could press.
        assertTrue(view(id).isEnabled());
        view(id).performClick();
        // A click can post work to the main looper; idling runs it before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void submitEmail(String email) {
        type(R.id.msdk_bind_email_input_edittext, email);
        click(R.id.msdk_bind_ui_email_next_button);
    }

    private void enterCode(String code) {
        type(R.id.msdk_bind_verify_code_edittext, code);
        click(R.id.msdk_bind_verify_code_confirm_button);
    }

    @Test
    public void theMailedCodeBindsTheEmailToThePlayer() throws Exception {
        // countDownTime 30 sets the resend countdown, seen as 30 s after the email step and as 20
        // s ten seconds later.
        open("{\"countDownTime\":30}");
        assertEquals("Enter your email to bind your account", text(R.id.msdk_bind_email_title));
        submitEmail("Player@Example.com");

        assertEquals(View.INVISIBLE, view(R.id.layout_msdk_bind_ui_enter_email).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.msdk_bind_ui_back).getVisibility());
        assertEquals("Enter the verification code sent to Player@Example.com", text(R.id.msdk_bind_verify_code_title));
        assertEquals("Resend code (30 s)", text(R.id.msdk_bind_verify_code_resend_button));
        assertEquals(View.VISIBLE, view(R.id.msdk_bind_receive_email_group).getVisibility());
        // Advances the main looper's clock so the countdown ticks: 30 minus 10 gives 20 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Resend code (20 s)", text(R.id.msdk_bind_verify_code_resend_button));

        // Checking this box is what the later getReceiveEmail query reads back as 1.
        view(R.id.msdk_bind_receive_email_checkbox).performClick();
        // The code is looked up under the lower-case address, although the mixed-case one was
        // typed.
        enterCode(MSDKAccountServer.mailbox("player@example.com"));
        assertEquals(View.VISIBLE, view(R.id.msdk_bindui_success_layout).getVisibility());
        assertEquals("You are all set!", text(R.id.msdk_bind_ui_success_textview));
        assertEquals(View.INVISIBLE, view(R.id.msdk_bind_verify_code_home).getVisibility());
        assertEquals(View.GONE, view(R.id.msdk_bind_ui_close).getVisibility());
        MSDKLoginRet bound = logins.get(0);
        assertEquals(113, bound.methodNameID);
        assertEquals(0, bound.retCode);
        assertEquals(openID, bound.openID);
        // The bind result reports the Passport channel and the same openID, while the stored login
        // stays on QQ.
        assertEquals("Passport", bound.channel);
        assertEquals("QQ", MSDKPlatform.Login.getLoginRet().channel);
        // The success screen closes itself within 3 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());

        // opened again, the bound address is refused; it gets news by email now
        open("");
        submitEmail("player@example.com");
        // The address is refused at the email step, so no new login result is sent and the count
        // stays at 1.
        assertEquals("This email is already bound to an account", text(R.id.msdk_bind_email_notice_textview));
        assertEquals(View.VISIBLE, view(R.id.msdk_bind_email_notice_textview).getVisibility());
        assertEquals(1, logins.size());
        click(R.id.msdk_bind_ui_close);
        // The answer comes back through onBaseRetNotify as an MSDKAccountRet, hence the cast.
        MSDKPlatform.Account.getReceiveEmail("Passport", "player@example.com", 1, "en_US", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((MSDKAccountRet) bases.get(0)).isReceiveEmail);
    }

    @Test
    public void invalidEmailWrongCodeResendAndCloseGiveTheirNotices() {
        open("");
        submitEmail("not-an-email");
        assertEquals("Please enter a valid email address", text(R.id.msdk_bind_email_notice_textview));
        assertEquals(View.VISIBLE, view(R.id.msdk_bind_email_notice_textview).getVisibility());
        assertTrue(logins.isEmpty());

        submitEmail("other@example.com");
        String code = MSDKAccountServer.mailbox("other@example.com");
        assertNotNull(code);
        // Picks a code that always differs from the mailed one, whatever that is.
        enterCode(code.equals("000000") ? "111111" : "000000");
        assertEquals("Please enter a valid verification code", text(R.id.msdk_bind_verify_code_notice));
        assertEquals(View.VISIBLE, view(R.id.msdk_bind_verify_code_notice).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.msdk_bindui_success_layout).getVisibility());
        assertTrue(logins.isEmpty());

        // once the countdown has run out, a new code can be asked for
        assertFalse(view(R.id.msdk_bind_verify_code_resend_button).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(R.id.msdk_bind_verify_code_resend_button);
        assertFalse(view(R.id.msdk_bind_verify_code_resend_button).isEnabled());
        assertEquals("Resend code (60 s)", text(R.id.msdk_bind_verify_code_resend_button));
        assertEquals(View.INVISIBLE, view(R.id.msdk_bind_verify_code_notice).getVisibility());

        // Back returns from the code step to the email step without closing the dialog.
        click(R.id.msdk_bind_ui_back);
        assertEquals(View.VISIBLE, view(R.id.layout_msdk_bind_ui_enter_email).getVisibility());
        click(R.id.msdk_bind_ui_close);
        assertFalse(dialog.isShowing());
        // Closing without binding sends a result with methodNameID 127 and retCode 2.
        assertEquals(127, logins.get(0).methodNameID);
        assertEquals(2, logins.get(0).retCode);

        // with the screen closed, a can-bind answer goes to the game
        MSDKPlatform.Login.canBind("Passport", "{\"accountType\":1,\"account\":\"other@example.com\"}", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(128, logins.get(1).methodNameID);
        assertTrue(logins.get(1).extraJson.contains("\"canBind\":true"));
    }
}
