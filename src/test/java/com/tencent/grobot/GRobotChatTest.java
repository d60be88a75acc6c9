package com.tencent.grobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.grobot.db.AnswerHelper;
import com.tencent.grobot.jni.JNIManager;
import com.tencent.grobot.ui.MainView;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import robotserver.RobotServer;

@RunWith(RobolectricTestRunner.class)
public class GRobotChatTest {
    static final String PARAMS = "{\"gameId\":\"1313\",\"source\":\"test\",\"roleId\":\"role-1\",\"openid\":\"open-1\","
            + "\"partitionId\":\"7\",\"areaId\":1,\"platId\":1,\"orientation\":1}";

    private RobotServer server;
    private Activity host;
    private final List<String> game = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AnswerHelper.instance = null;
        server = new RobotServer(new File(RobotServer.DATA_FILE)).start(0);
        System.setProperty("grobot.server.domain", server.domain());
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
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(GRobotActivity.class, intent).setup().get();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static MainView chat(Activity activity) {
        return ((ViewGroup) activity.getWindow().getDecorView()).findViewWithTag("XIAOYUE_CHAT_VIEW_TAG");
    }

    /** The text of every TextView shown under the view. */
    static String shown(View view) {
        if (view instanceof TextView) {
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
        EditText input = chat(activity).findViewById(R.id.container_inputView);
        waitUntil(() -> "充值没有到账怎么办".equals(String.valueOf(input.getHint())));
        assertEquals(List.of("onGRobotShow"), game);
    }
}
