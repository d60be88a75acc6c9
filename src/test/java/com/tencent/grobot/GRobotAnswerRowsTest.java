/*
 * Tests of the chat's answer rows, opened the way the game opens them: a host activity calls the
 * GRobot entry points, and the started chat activity is built from the intent it produced. Each
 * test asks a question through the input box, waits for the answer and then works the row. It
 * follows links inside rich text, likes and dislikes, the picture browser, the video page, gift
 * claims and rebinding of recycled rows. The checks look at what the server received (likes,
 * reports), at toasts and dialogs, and at the events the game was sent. The helpers search the
 * view tree by shown text and reuse GRobotChatTest's polling and text-gathering helpers.
 */
package com.tencent.grobot;

import static com.tencent.grobot.GRobotChatTest.chat;
import static com.tencent.grobot.GRobotChatTest.shown;
import static com.tencent.grobot.GRobotChatTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.common.model.HotQuNode;
import com.tencent.grobot.db.AnswerHelper;
import com.tencent.grobot.jni.JNIManager;
import com.tencent.grobot.presenter.business.DataProcessor;
import com.tencent.grobot.presenter.jce.AnswerComponent;
import com.tencent.grobot.presenter.jce.AnswerItem;
import com.tencent.grobot.presenter.jce.LikesReq;
import com.tencent.grobot.presenter.jce.LogParams;
import com.tencent.grobot.presenter.jce.QuestionElement;
import com.tencent.grobot.ui.LogBridge;
import com.tencent.grobot.ui.MainView;
import com.tencent.grobot.ui.adapter.ViewHolder.OptionHotViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.OptionPicViewHolder;
import com.tencent.grobot.ui.dialog.ConfirmTwoBtnDialog;
import com.tencent.grobot.ui.dialog.PhotoBrowsingDialog;
import com.tencent.grobot.ui.dialog.WebviewDialog;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import robotserver.RobotServer;

/** The answer rows against the robot server stand-in, the chat opened as the game opens it. */
@RunWith(RobolectricTestRunner.class)
public class GRobotAnswerRowsTest {
    private RobotServer server;
    private final List<String> game = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Cleared so no AnswerHelper instance left from an earlier test carries over into this
        // one.
        AnswerHelper.instance = null;
        // start(0) takes any free port, and the domain is published as a system property before
        // any chat is opened.
        server = new RobotServer(new File(RobotServer.DATA_FILE)).start(0);
        System.setProperty("grobot.server.domain", server.domain());
        // Each event sent to the game is kept as "event param", so the link test can compare both
        // the event and its argument.
        JNIManager.listener = (event, param) -> game.add(event + " " + param);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("grobot.server.domain");
        JNIManager.listener = null;
        // Tears the chat manager down so the next test opens a new chat.
        GRobotManager.onDestroy();
    }

    /**
     * Opens a chat, sends one question and returns once the given answer text is shown.
     */
    private MainView ask(String question, String answer) throws Exception {
        return send(open(), question, answer);
    }

    private MainView open() throws Exception {
        // showNativeView starts the chat activity through this host; the intent it started is
        // taken from the host's shadow and built into a real GRobotActivity.
        Activity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        GRobot.setActivity(host);
        GRobot.showNativeView(GRobotChatTest.PARAMS);
        Activity activity = Robolectric.buildActivity(GRobotActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The welcome text marks the chat as loaded and ready for input.
        waitUntil(() -> chat(activity) != null && shown(chat(activity)).contains("客服小助手"));
        return chat(activity);
    }

    private static MainView send(MainView chat, String question, String answer) throws Exception {
        ((EditText) chat.findViewById(R.id.container_inputView)).setText(question);
        chat.findViewById(R.id.container_send).performClick();
        // Polls until some shown text contains the answer; fails with a timeout otherwise.
        waitUntil(() -> shown(chat).contains(answer));
        return chat;
    }

    /** The TextView showing text that contains part. */
    private static TextView text(View view, String part) {
        // Depth-first search in child order: the first TextView whose text contains part wins;
        // null if none does.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The TextView showing exactly this text. */
    private static TextView find(View view, String exact) {
        // text() may stop at a longer text that only contains the wanted one. In that case the
        // children are searched again for an exact match. Searching "登录页" could first hit an
        // answer sentence containing it; the recursion then goes on past that view to a tile whose
        // text is exactly "登录页".
        TextView found = text(view, exact);
        if (found == null || found.getText().toString().equals(exact)) {
            return found;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), exact);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing this text, or the nearest parent that takes taps. */
    private static void tap(View root, String exact) {
        View view = find(root, exact);
        // Climbs to the nearest ancestor with a click listener. The text must be shown, and some
        // ancestor must take clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View likes(MainView chat, String answer) {
        // The like buttons sit in a like_layout beside the answer's TextView, under the same
        // parent.
        return ((View) text(chat.findViewById(R.id.chatView), answer).getParent()).findViewById(R.id.like_layout);
    }

    private static void click(TextView view, String word) {
        Spanned text = (Spanned) view.getText();
        // Uses the span covering the first character of the word's first occurrence; the word must
        // be in the text and carry a ClickableSpan.
        int at = text.toString().indexOf(word);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(view);
        // Idling the main looper runs the work the click posted, such as starting an activity or
        // showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // An empty string when no toast exists keeps the contains checks simply false.
        return ShadowToast.getLatestToast() == null ? "" : shown(ShadowToast.getLatestToast().getView());
    }

    private void reported(Predicate<LogParams> report) throws Exception {
        // The server keeps every report it receives; this polls until one of them matches.
        waitUntil(() -> server.reports.stream().anyMatch(report));
    }

    @Test
    public void textAnswerShowsItsRichTextItsLinksOpenWhatTheySayAndLikesBringTheFollowUp() throws Exception {
        MainView chat = ask("去哪看指南", "请先打开");
        TextView answer = text(chat, "请先打开");
        assertEquals("请先打开权限设置，再看图文指南，或去商城看看。还可以问我忘记密码怎么办。", answer.getText().toString());

        // The settings link must start the app's details page in system settings.
        click(answer, "权限设置");
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        click(answer, "图文指南");
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web.isShowing());
        // The guide link opens the in-app web dialog on the server's page, with jumpWebview=1
        // added to the URL.
        assertEquals(server.domain() + "/static/guide.html?jumpWebview=1",
                shadowOf((WebView) web.findViewById(R.id.dialog_webview)).getLastLoadedUrl());
        web.findViewById(R.id.closeBtn).performClick();
        click(answer, "去商城");
        // The shop link reaches the game as a URL callback instead of opening anything in the
        // chat; the show event came first with a null param.
        assertEquals(List.of("onGRobotShow null", "urlCallback game://shop"), game);

        likes(chat, "请先打开").findViewById(R.id.btn_like).performClick();
        waitUntil(() -> shown(chat).contains("感谢您的肯定"));
        LikesReq like = server.likes.get(0);
        // The like sent carries the answer's question id, its answer id and 1 for a like.
        assertEquals("q-link/a-q-link/1", like.questionId + "/" + like.answerId + "/" + like.isLike);
        // After a successful like, the buttons of that answer are hidden.
        assertEquals(View.GONE, likes(chat, "请先打开").getVisibility());

        // Tapping the follow-up link asks that question; its answer gets its own buttons, and a
        // dislike there is sent as 0.
        click(answer, "忘记密码");
        waitUntil(() -> shown(chat).contains("请在登录页点击"));
        likes(chat, "请在登录页点击").findViewById(R.id.btn_dislike).performClick();
        waitUntil(() -> shown(chat).contains("抱歉没能帮到您"));
        assertEquals("q-password/0", server.likes.get(1).questionId + "/" + server.likes.get(1).isLike);
    }

    @Test
    public void likesShowOnlyWhereTheAnswerOffersThemAndComeBackWhenTheLikeFails() throws Exception {
        MainView chat = open();
        // Neither the welcome nor the fallback answer offers like buttons.
        assertEquals(View.GONE, likes(chat, "客服小助手").getVisibility());
        send(chat, "随便问问", "我还不太明白");
        assertEquals(View.GONE, likes(chat, "我还不太明白").getVisibility());
        send(chat, "去哪看指南", "请先打开");
        likes(chat, "请先打开").findViewById(R.id.btn_like).performClick();
        waitUntil(() -> shown(chat).contains("感谢您的肯定"));
        send(chat, "忘记密码", "请在登录页点击");
        View buttons = likes(chat, "请在登录页点击");
        assertEquals(View.VISIBLE, buttons.getVisibility());
        // With the server down, the like fails. The buttons hide as soon as they are tapped and
        // come back once the failure is known.
        server.stop();
        buttons.findViewById(R.id.btn_like).performClick();
        assertEquals(View.GONE, buttons.getVisibility());
        waitUntil(() -> buttons.getVisibility() == View.VISIBLE);
    }

    @Test
    public void pictureTileOpensThePhotoBrowserSwipesAndSavesThePicture() throws Exception {
        // A picture item whose component list holds only null must parse to nodes without any null
        // among them.
        AnswerItem noPictures = new AnswerItem((byte) DataProcessor.ANSWER_ITEM_PIC, new ArrayList<>(Arrays.asList((AnswerComponent) null)));
        assertFalse(DataProcessor.parseAnswer("a", "q", (byte) 0, 0, 1, new ArrayList<>(Arrays.asList(noPictures)), null).contains(null));
        MainView chat = ask("截图", "登录页");
        tap(chat, "登录页");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser.isShowing());
        ViewPager pager = browser.findViewById(R.id.photoBrowsing);
        LinearLayout dots = browser.findViewById(R.id.indicator);
        // Two pictures give two pages and one indicator dot per page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Drawables are compared by constant state because each ImageView holds its own instance.
        // After moving to page 1, only that page's dot carries the indicator_normal image.
        Object current = browser.getContext().getDrawable(R.drawable.indicator_normal).getConstantState();
        assertEquals(current, ((ImageView) dots.getChildAt(1)).getDrawable().getConstantState());
        assertFalse(current.equals(((ImageView) dots.getChildAt(0)).getDrawable().getConstantState()));
        // Waits until both pages exist and each has loaded its image.
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return pager.getChildCount() == 2;
        });

        browser.findViewById(R.id.savePhoto).performClick();
        // Saving without storage permission only shows the permission toast; after the grant, the
        // picture is written under DCIM/Camera.
        assertTrue(toast().contains("请开启相册权限"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        browser.findViewById(R.id.savePhoto).performClick();
        assertTrue(toast().contains("已保存到相册"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/staticpic-teal.png");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void videoTileOpensTheWebPageAndClosingReportsTheTimeSpent() throws Exception {
        MainView chat = ask("视频教程", "充值教程");
        tap(chat, "充值教程");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web.isShowing());
        WebView page = web.findViewById(R.id.dialog_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The video page is loaded from the server with the video id and a title in the query.
        assertTrue(url, url.startsWith(server.domain() + "/static/guide.html?vid=v-1&title="));
        // The title callback is fed by hand because the shadowed WebView loads nothing; the
        // dialog's title bar must show what it receives.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "充值教程");
        assertEquals("充值教程", ((TextView) web.findViewById(R.id.title_layout)).getText().toString());

        web.findViewById(R.id.closeBtn).performClick();
        assertFalse(web.isShowing());
        // Closing sends two reports: module 9 with the video id as extension, and module 27 with
        // click 3.
        reported(r -> r.moduleId == 9 && "v-1".equals(r.extension));
        reported(r -> r.moduleId == 27 && r.clickId == 3);
    }

    /** The gift rows' claim buttons, top to bottom. */
    private static List<TextView> claimButtons(MainView chat) {
        // Only rows currently attached to the list are searched, in display order; rows without a
        // claim button are skipped.
        RecyclerView list = chat.findViewById(R.id.chatView);
        List<TextView> buttons = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView button = list.getChildAt(i).findViewById(R.id.img_expand_view);
            if (button != null) {
                buttons.add(button);
            }
        }
        return buttons;
    }

    @Test
    public void claimingAGiftShowsItClaimedThenAlreadyClaimedAndAnotherTooSoonTooOften() throws Exception {
        MainView chat = ask("新手礼包", "新手礼包在这里领取");
        send(chat, "过期礼包", "过期礼包");
        waitUntil(() -> claimButtons(chat).size() == 2);
        // the second claim (a gift the server does not have) made before the first is answered: each result marks its own row
        server.hold = new CountDownLatch(1);
        List<TextView> rows = claimButtons(chat);
        rows.get(0).performClick();
        rows.get(1).performClick();
        server.hold.countDown();
        waitUntil(() -> toast().contains("领取失败"));
        waitUntil(() -> "已领取".equals(rows.get(0).getText().toString()));
        assertEquals("领取", rows.get(1).getText().toString());
        // Tapping a gift already claimed only brings the already-claimed toast.
        tap(chat, "已领取");
        waitUntil(() -> toast().contains("该礼包已领取过"));

        send(chat, "会员礼包", "会员礼包");
        waitUntil(() -> claimButtons(chat).size() == 3);
        claimButtons(chat).get(2).performClick();
        // A third claim made this soon is refused with the too-often toast, and its button keeps
        // the claim label.
        waitUntil(() -> toast().contains("领取太频繁"));
        assertEquals("领取", claimButtons(chat).get(2).getText().toString());
    }

    @Test
    public void reboundRowsShowOnlyTheirOwnItemAndDialogsWithoutAnActivityDoNotCrash() throws Exception {
        MainView chat = ask("新手礼包", "新手礼包在这里领取");
        send(chat, "会员礼包", "会员礼包");
        waitUntil(() -> claimButtons(chat).size() == 2);
        // the first gift's row is rebound to the second gift (scrolled away) before its claim is answered
        RecyclerView list = chat.findViewById(R.id.chatView);
        List<TextView> buttons = claimButtons(chat);
        // The holders and their adapter positions are taken before any rebinding, so the rows can
        // later be bound to each other's items.
        RecyclerView.ViewHolder first = list.findContainingViewHolder(buttons.get(0));
        RecyclerView.ViewHolder second = list.findContainingViewHolder(buttons.get(1));
        int firstAt = first.getAdapterPosition();
        int secondAt = second.getAdapterPosition();
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        server.hold = new CountDownLatch(1);
        buttons.get(0).performClick();
        // While the first claim is pending, its holder is rebound to the second gift; the result
        // must mark the first gift, not whatever that holder now shows.
        rows.onBindViewHolder(first, secondAt);
        server.hold.countDown();
        waitUntil(() -> {
            // Rebinding on each poll keeps the label in line with the first gift's current state
            // until the claim comes back.
            rows.onBindViewHolder(second, firstAt);
            return "已领取".equals(buttons.get(1).getText().toString());
        });
        // The holder now showing the second gift must not take the first gift's result; bound back
        // to the second gift, the other holder shows it unclaimed too.
        assertEquals("领取", buttons.get(0).getText().toString());
        rows.onBindViewHolder(second, secondAt);
        assertEquals("领取", buttons.get(1).getText().toString());

        // a hot-question card of one question after one of three; a picture tile without cover text after one with it
        OptionHotViewHolder card = new OptionHotViewHolder(chat.getContext(), null, 7, null);
        HotQuNode.HotQuElement hot = new HotQuNode.HotQuElement();
        hot.contentList = List.of(new QuestionElement("1", "a", "A"), new QuestionElement("1", "b", "B"), new QuestionElement("1", "c", "C"));
        card.bindData(hot);
        hot.contentList = List.of(new QuestionElement("1", "d", "D"));
        card.bindData(hot);
        // Binding one question after three must hide the second and third entries left over from
        // the earlier bind.
        assertEquals(View.GONE, card.itemView.findViewById(R.id.hot_content2).getVisibility());
        assertEquals(View.GONE, card.itemView.findViewById(R.id.hot_layout3).getVisibility());
        OptionPicViewHolder tile = new OptionPicViewHolder(chat.getContext(), null, 6, null);
        BaseNode.PicStyleElement picture = new BaseNode.PicStyleElement();
        picture.coverText = "登录页";
        tile.bindData(picture);
        picture.coverText = "";
        tile.bindData(picture);
        // An empty cover text must hide the description left by the earlier bind.
        assertEquals(View.GONE, tile.itemView.findViewById(R.id.chat_picture_des).getVisibility());

        // the photo browser opened at a position past its pictures; dialogs built without an activity
        PhotoBrowsingDialog browser = new PhotoBrowsingDialog(chat.getContext());
        // A start position past the two pictures still opens the browser with both pages.
        browser.setImagesAndShow(List.of(picture, picture), 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) browser.findViewById(R.id.photoBrowsing)).getChildCount());
        // Each dialog here is built on the application context, not an activity; the test passes
        // if none of these calls throws.
        new WebviewDialog(RuntimeEnvironment.getApplication(), 5).loadUrl(server.domain() + "/static/guide.html");
        new PhotoBrowsingDialog(RuntimeEnvironment.getApplication()).setImagesAndShow(List.of(picture), 0);
        new ConfirmTwoBtnDialog(RuntimeEnvironment.getApplication()).setConform("重试", null);
    }

    @Test
    public void reportCallReachesTheServer() throws Exception {
        ask("忘记密码", "请在登录页点击");
        // A report made straight through LogBridge must reach the server with its module, click
        // and extension, and with the SDK's content string.
        LogBridge.report(8, 2, "tip-1");
        reported(r -> r.moduleId == 8 && r.clickId == 2 && "tip-1".equals(r.extension) && "xiaoyue-sdk".equals(r.content));
    }
}
