/*
 * End-to-end tests of the chat, opened through the GRobot entry points against a local robot
 * server. They cover the welcome and hot-question hint, asking by typing, by options and by tool
 * buttons, the sensitive-word filter, failures with retry and resend, history after reopening, and
 * each way of closing. Each test starts a fresh server and publishes its domain as a system
 * property, records the events the game is sent, and polls the main looper until the expected text
 * appears. The static helpers here (waitUntil, chat, shown, find) are also used by
 * GRobotAnswerRowsTest.
 */
package com.tencent.grobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import android.app.Dialog;

import com.tencent.grobot.db.AnswerHelper;
import com.tencent.grobot.jni.JNIManager;
import com.tencent.grobot.ui.MainView;
import com.tencent.grobot.ui.view.InputView;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import robotserver.RobotServer;

@RunWith(RobolectricTestRunner.class)
public class GRobotChatTest {
    /**
     * The same JSON is passed to showNativeView by both chat test classes.
     */
    static final String PARAMS = "{\"gameId\":\"1313\",\"source\":\"test\",\"roleId\":\"role-1\",\"openId\":\"open-1\","
            + "\"partitionId\":\"7\",\"areaId\":1,\"platId\":1,\"orientation\":1}";

    private RobotServer server;
    private Activity host;
    private final List<String> game = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AnswerHelper.instance = null;
        server = new RobotServer(new File(RobotServer.DATA_FILE)).start(0);
        System.setProperty("grobot.server.domain", server.domain());
        // Only the event name is kept here, so event lists can be compared without their params.
        JNIManager.listener = (event, param) -> game.add(event);
        host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("grobot.server.domain");
        JNIManager.listener = null;
        GRobotManager.onDestroy();
    }

    /** Opens the chat as the game does and returns the chat activity. */
    private Activity open() {
        GRobot.setActivity(host);
        GRobot.showNativeView(PARAMS);
        // showNativeView starts the chat activity from the host; its intent is read back from the
        // host's shadow.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(GRobotActivity.class, intent).setup().get();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 2000 times with a 10 ms sleep, about 20 seconds, idling the main looper each
        // round so posted UI work runs. One last idle and check then fails with "timed out".
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static MainView chat(Activity activity) {
        // Null when no chat view is attached to the window, as after the chat is closed.
        return ((ViewGroup) activity.getWindow().getDecorView()).findViewWithTag("XIAOYUE_CHAT_VIEW_TAG");
    }

    /** The text of every TextView shown under the view. */
    static String shown(View view) {
        if (view instanceof TextView) {
            // Each TextView adds its text and a newline; groups add their children in order; other
            // views add nothing.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void showNativeViewOpensTheChatWithTheWelcomeAndTheHotQuestionHint() throws Exception {
        Activity activity = open();
        waitUntil(() -> chat(activity) != null && shown(chat(activity)).contains("客服小助手"));
        View chatList = chat(activity).findViewById(R.id.chatView);
        assertTrue(shown(chatList).contains("忘记密码怎么办"));
        for (String hot : new String[]{"充值没有到账怎么办", "忘记密码怎么办", "新手礼包怎么领"}) {
            // Each hot question must be shown whole, not cut off by the width or height of its
            // row.
            assertTrue(hot + " cut", wholeShown((TextView) find(chatList, hot)));
        }
        EditText input = chat(activity).findViewById(R.id.container_inputView);
        waitUntil(() -> "充值没有到账怎么办".equals(String.valueOf(input.getHint())));
        assertEquals(List.of("onGRobotShow"), game);
        // a later hot-question answer without questions: an empty send still asks the hint shown
        ((InputView) chat(activity).findViewById(R.id.inputView)).setHintSource(null);
        type(chat(activity), "");
        waitUntil(() -> shown(chat(activity)).contains("充值一般在5分钟内到账"));
    }

    /** Every line of the view's text fits its width, and the view is tall enough for all of them. */
    static boolean wholeShown(TextView view) {
        Layout layout = view.getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            // A line wider than the layout means text runs past the view's width.
            if (layout.getLineWidth(i) > layout.getWidth()) {
                return false;
            }
        }
        // The laid-out text must fit in the view's height minus its top and bottom compound
        // padding.
        return layout.getHeight() <= view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
    }

    /** Taps the first view showing this text that reacts to a tap (itself or a parent). */
    static void tap(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            // The root's parent is not a View, so the climb ends with null when no view in the
            // chain takes taps; the assert then names the text.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertTrue("nothing to tap for " + text, v != null);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        // Matches only a TextView whose text equals the wanted text and that is itself, or sits
        // under, a view with a click listener. Untappable copies of the text, such as the same
        // words in a sent message, are skipped.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            View v = view;
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v != null) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the chat and waits for the welcome and then the hot-question hint, the last step of opening. */
    private MainView opened() throws Exception {
        Activity activity = open();
        waitUntil(() -> chat(activity) != null && shown(chat(activity)).contains("客服小助手"));
        EditText input = chat(activity).findViewById(R.id.container_inputView);
        // The hint is set last when the chat opens, so a non-null hint means opening has finished.
        waitUntil(() -> input.getHint() != null);
        return chat(activity);
    }

    private static void type(MainView chat, String text) {
        ((EditText) chat.findViewById(R.id.container_inputView)).setText(text);
        chat.findViewById(R.id.container_send).performClick();
    }

    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? shown(dialog.getWindow().getDecorView()) : "";
    }

    private static String latestToast() {
        return ShadowToast.getLatestToast() == null ? "" : shown(ShadowToast.getLatestToast().getView());
    }

    /** The server (what it knows kept) back on a new free port: its old one may be taken meanwhile. */
    private void back() throws Exception {
        // Restarts the same server object on a new port and republishes the domain for the next
        // requests.
        server.start(0);
        System.setProperty("grobot.server.domain", server.domain());
    }

    @Test
    public void serverDownShowsTheRetryDialogAndRetryLoadsTheWelcome() throws Exception {
        // The server is down before the chat opens, so loading fails with the retry dialog; retry
        // is tapped only after the server is back.
        server.stop();
        Activity activity = open();
        waitUntil(() -> latestDialogText().contains("加载失败"));
        back();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试");
        waitUntil(() -> shown(chat(activity)).contains("客服小助手"));
    }

    @Test
    public void typedQuestionIsFilteredAskedAndAnswered() throws Exception {
        MainView chat = opened();
        type(chat, "充值了还没有到账");
        waitUntil(() -> shown(chat).contains("充值一般在5分钟内到账"));
        // The typed question is shown alongside its answer.
        assertTrue(shown(chat).contains("充值了还没有到账"));
        type(chat, "哪里有外挂");
        waitUntil(() -> latestToast().contains("敏感词"));
        // A question with a sensitive word only brings a toast and is not shown in the chat.
        assertFalse(shown(chat).contains("哪里有外挂"));
    }

    @Test
    public void failedSendShowsResendAndResendAsksAgain() throws Exception {
        MainView chat = opened();
        server.stop();
        type(chat, "忘记密码了");
        // A failed send shows a tappable "!" marker beside the message; tapping it asks in a
        // dialog whether to resend.
        waitUntil(() -> find(chat, "!") != null && find(chat, "!").isShown());
        back();
        tap(chat, "!");
        assertTrue(latestDialogText().contains("重发该消息"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重发");
        waitUntil(() -> shown(chat).contains("请在登录页点击"));
    }

    @Test
    public void unknownCertificateReachesTheAppAsTheReconnectDialog() throws Exception {
        MainView chat = opened();
        server.stop();
        // A new server instance replaces the stopped one on a new port. The next send must fail
        // with the load-failed dialog and leave the resend marker shown.
        server = new RobotServer(new File(RobotServer.DATA_FILE)).start(0);
        System.setProperty("grobot.server.domain", server.domain());
        type(chat, "忘记密码了");
        waitUntil(() -> latestDialogText().contains("加载失败"));
        assertTrue(find(chat, "!").isShown());
    }

    @Test
    public void hotQuestionOptionAndToolButtonAskAndShowTheAnswer() throws Exception {
        MainView chat = opened();
        tap(chat, "忘记密码怎么办");
        waitUntil(() -> shown(chat).contains("请在登录页点击"));
        // The tool button offers options; an option can lead to further options before an answer.
        chat.findViewById(R.id.container_flow).performClick();
        waitUntil(() -> find(chat, "查询充值到账") != null);
        tap(chat, "查询充值到账");
        waitUntil(() -> find(chat, "超过1小时还没到账") != null);
        tap(chat, "超过1小时还没到账");
        waitUntil(() -> shown(chat).contains("请提供订单号"));
    }

    @Test
    public void reopeningShowsHistoryAndPullingDownLoadsOlderRows() throws Exception {
        MainView chat = opened();
        // Each question must add at least two rows, the question and its answer, before the next
        // one is sent.
        String[] questions = {"忘记密码怎么办", "充值", "礼包", "password", "recharge", "gift"};
        for (String q : questions) {
            RecyclerView.Adapter<?> rows = ((RecyclerView) chat.findViewById(R.id.chatView)).getAdapter();
            int before = rows.getItemCount();
            type(chat, q);
            waitUntil(() -> rows.getItemCount() >= before + 2);
        }
        GRobot.closeNativeView();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100); // history is what was said before the chat opened (whole seconds)

        MainView again = opened();
        RecyclerView list = again.findViewById(R.id.chatView);
        // the last cached answer: its gift row ("领取"), or its text where gift rows are not shown
        assertTrue(shown(again).contains("领取"));
        int count = list.getAdapter().getItemCount();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list is at its top. A drag from y 50 down to y 400 over 100 ms pulls for older rows,
        // and the row count must grow.
        assertFalse(list.canScrollVertically(-1));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        waitUntil(() -> list.getAdapter().getItemCount() > count);
        // After loading, the first question asked must be shown near the top of the list.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shown(list), shown(list).contains("忘记密码怎么办"));
    }

    @Test
    public void closeButtonBackAndCloseNativeViewEachCloseTheChat() throws Exception {
        // The three closing ways in turn: the close button, back, and the game's closeNativeView.
        // Each run must remove the chat view, finish the activity, and send exactly a show event
        // and a close event.
        for (int way = 0; way < 3; way++) {
            game.clear();
            MainView chat = opened();
            Activity activity = (Activity) chat.getContext();
            if (way == 0) {
                chat.findViewById(R.id.closeBtn).performClick();
            } else if (way == 1) {
                activity.onBackPressed();
            } else {
                GRobot.closeNativeView();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(chat(activity));
            assertTrue(activity.isFinishing());
            assertEquals(List.of("onGRobotShow", "onGRobotClose"), game);
        }
    }
}
