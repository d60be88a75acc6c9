/*
 * Robolectric tests that drive the friend API's share, send, add-friend and friend-query calls to
 * the QQ, WeChat and WhatsApp channels, and to channels that are missing or unsupported. Each test
 * checks the intent the SDK starts, feeds back a reply, and then checks the results the friend
 * observer received. launch registers that observer before any call, so every result lands in rets
 * in the order the SDK reports it. Channel apps exist only after install adds them to
 * Robolectric's package manager. The final test also starts a loopback HTTP server for an image
 * that the SDK downloads on its own thread.
 */
package com.tencent.gcloud.msdk.friend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.gcloud.msdk.WeChatAgentActivity;
import com.tencent.gcloud.msdk.WeChatLoginTest;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.backend.MSDKAuthServer;
import com.tencent.gnyx.kxg.MainActivity;

import com.sun.net.httpserver.HttpServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** QQ, WeChat and WhatsApp shares and sends, the QQ file provider. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Results in arrival order; tests assert by index, so the order of calls in each test fixes
     * the indices.
     */
    private final List<MSDKRet> rets = new ArrayList<>();
    private MainActivity activity;
    private File image;
    private File video;

    @Before
    public void launch() throws Exception {
        WeChatLoginTest.newApp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MSDKPlatform.Friend.setFriendObserver(rets::add);
        image = new File(activity.getFilesDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 40x30 PNG, so image paths point at a decodable file on disk.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        video = new File(activity.getCacheDir(), "clip.mp4");
        // Three known bytes; the WhatsApp test reads them back through a content URI.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
    }

    /**
     * Makes a channel app look installed, with the wechat_support_api metadata value; the tests
     * pass 0 except the WeChat test, and a business view is refused at 0 but accepted at
     * 0x27000D00.
     */
    private static void install(String packageName, int weChatApi) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("wechat_support_api", weChatApi);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Fixed title, desc and link, so assertions can compare "desc" and the link directly.
     */
    private static MSDKFriendReqInfo info(int type, String extraJson) {
        MSDKFriendReqInfo info = new MSDKFriendReqInfo();
        info.type = type;
        info.title = "title";
        info.desc = "desc";
        info.link = "https://game.example/page";
        info.extraJson = extraJson;
        return info;
    }

    private ShadowActivity.IntentForResult toQQ(int requestCode, int reqType) {
        // Takes the oldest unchecked intent that was started for a result, so requests must be
        // checked in the order they were made.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(reqType, request.intent.getIntExtra("req_type", 0));
        return request;
    }

    @Test
    public void qqSharesAndSendsReachQQAndItsAnswersComeBack() throws Exception {
        install("com.tencent.mobileqq", 0);
        String mini = "{\"mini_appid\":\"11\",\"mini_path\":\"p\",\"game_data\":\"room=1\"}";
        // Pairs of {request type, req_type QQ must receive}; for example, a share of type 10005
        // must reach QQ with req_type 4.
        int[][] shares = {{10000, 3}, {10001, 1}, {10002, 3}, {10003, 1}, {10005, 4}, {10006, 7}};
        for (int[] share : shares) {
            MSDKFriendReqInfo req = info(share[0], mini);
            req.imagePath = image.getPath();
            MSDKPlatform.Friend.share(req, "QQ");
            // Shares use request code 10104; sends use 10103 below.
            ShadowActivity.IntentForResult request = toQQ(10104, share[1]);
            // The reply is fed to the activity so that the SDK can report a result before the next
            // request is made.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0}"));
            if (share[0] == 10001) {
                assertEquals("https://game.example/page?gamedata=room=1", request.intent.getStringExtra("targetUrl"));
            }
        }
        int[][] sends = {{10001, 1}, {10002, 5}, {10003, 1}, {10004, 2}, {10006, 7}, {10008, 1}};
        for (int[] send : sends) {
            MSDKFriendReqInfo req = info(send[0], mini);
            req.imagePath = image.getPath();
            MSDKPlatform.Friend.sendMessage(req, "QQ");
            ShadowActivity.IntentForResult request = toQQ(10103, send[1]);
            // Only the 10008 send is answered with RESULT_CANCELED; the rest are answered with
            // RESULT_OK.
            shadowOf(activity).receiveResult(request.intent, send[0] == 10008 ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    new Intent().putExtra("response", "{\"ret\":0}"));
        }
        // Six shares plus six sends give 12 results.
        assertEquals(12, rets.size());
        // The first six results come from shares (211) and the next five from sends (212); all of
        // them succeed.
        for (int i = 0; i < 11; i++) {
            assertEquals(i < 6 ? 211 : 212, rets.get(i).methodNameID);
            assertEquals(0, rets.get(i).retCode);
        }
        // Index 11 is the cancelled 10008 send, which is reported as 2.
        assertEquals(2, rets.get(11).retCode);

        // the friend is named by MSDK openid; QQ gets the friend's QQ openid
        String openid = MSDKAuthServer.signIn("QQ", 2, "QQ-FRIEND", "{\"openid\":\"QQ-FRIEND\",\"access_token\":\"t\"}").getString("openid");
        MSDKFriendReqInfo add = info(10000, "");
        add.user = openid;
        MSDKPlatform.Friend.addFriend(add, "QQ");
        // addFriend starts a plain activity, not one for a result, carrying the QQ openid that
        // signIn associated with the returned MSDK openid.
        assertEquals("QQ-FRIEND", shadowOf(activity).getNextStartedActivity().getStringExtra("fopen_id"));
        // The add-friend result follows the twelve share and send results.
        assertEquals(214, rets.get(12).methodNameID);
        assertEquals(0, rets.get(12).retCode);
    }

    private static Intent toWeChat(int commandType, String media, int scene) {
        // WeChat requests are read from the application's started activities, not from the
        // activity's; media is null and scene is -1 for commands that carry neither.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals(commandType, request.getIntExtra("_wxapi_command_type", 0));
        assertEquals(media, request.getStringExtra("_wxobject_identifier"));
        assertEquals(scene, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        return request;
    }

    @Test
    public void weChatSharesAndSendsReachWeChatAndItsAnswersComeBack() throws Exception {
        install("com.tencent.mm", 0x27000D00);
        String extra = "{\"weapp_id\":\"gh_1\",\"game_data\":\"room=2\",\"business_type\":\"biz\",\"stateId\":\"s1\"}";
        // share goes to the timeline (1), send to a chat (0), a state to scene 4
        Object[][] cases = {{211, 10000, "WXTextObject", 1}, {211, 10001, "WXWebpageObject", 1},
                {211, 10002, "WXImageObject", 1}, {211, 10004, "WXMusicObject", 1}, {211, 10005, "WXGameVideoFileObject", 1},
                {212, 10003, "WXAppExtendObject", 0}, {212, 10006, "WXMiniProgramObject", 0}, {212, 10013, "WXImageObject", 4}};
        // Kept so that the extras of particular requests can be checked after the loop.
        List<Intent> requests = new ArrayList<>();
        for (Object[] c : cases) {
            MSDKFriendReqInfo req = info((Integer) c[1], extra);
            req.imagePath = image.getPath();
            req.mediaPath = video.getPath();
            if ((Integer) c[0] == 211) {
                MSDKPlatform.Friend.share(req, "WeChat");
            } else {
                MSDKPlatform.Friend.sendMessage(req, "WeChat");
            }
            requests.add(toWeChat(2, (String) c[2], (Integer) c[3]));
            // Each request is answered before the next one, so rets follows the order of cases.
            WeChatLoginTest.weChatStarts(WeChatLoginTest.resp(2, 0));
        }
        // Index 0 is the text share; game_data travels as the message ext.
        assertEquals("desc", requests.get(0).getStringExtra("_wxtextobject_text"));
        assertEquals("room=2", requests.get(0).getStringExtra("_wxobject_message_ext"));
        // The image is passed as a content URI under the app's WeChat file provider, not as the
        // file path.
        assertTrue(requests.get(2).getStringExtra("_wximageobject_imagePath").startsWith("content://com.tencent.gnyx.kxg.wechat.fileprovider/"));
        // Index 5 is the app-extend send, and 6 is the mini program.
        assertEquals("room=2", requests.get(5).getStringExtra("_wxappextendobject_extInfo"));
        assertEquals("gh_1", requests.get(6).getStringExtra("_wxminiprogram_username"));
        // Index 7 is the scene-4 state send, which carries stateId.
        assertEquals("s1", requests.get(7).getStringExtra("_wxstatescene_id"));

        // business view and channels video; then WeChat's refusals
        MSDKPlatform.Friend.sendMessage(info(10009, extra), "WeChat");
        // Command 26 carries neither an object identifier nor a scene.
        assertEquals("biz", toWeChat(26, null, -1).getStringExtra("_openbusinessview_businessType"));
        // An answer of -2 becomes result 8 with retCode 2.
        WeChatLoginTest.weChatStarts(WeChatLoginTest.resp(26, -2));
        MSDKFriendReqInfo channels = info(10011, extra);
        channels.mediaPath = video.getPath();
        MSDKPlatform.Friend.share(channels, "WeChat");
        toWeChat(33, null, -1);
        // An answer of -3 becomes 9999, with -3 kept as thirdCode.
        WeChatLoginTest.weChatStarts(WeChatLoginTest.resp(33, -3));

        // Eight case results plus the business-view result and the channels result make 10.
        assertEquals(10, rets.size());
        for (int i = 0; i < 8; i++) {
            assertEquals((int) (Integer) cases[i][0], rets.get(i).methodNameID);
            assertEquals(0, rets.get(i).retCode);
        }
        assertEquals(2, rets.get(8).retCode);
        assertEquals(9999, rets.get(9).retCode);
        assertEquals(-3, rets.get(9).thirdCode);

        // launching a mini program: WeChat's answer brings the game back, it is no share result
        MSDKPlatform.Friend.sendMessage(info(10007, extra), "WeChat");
        assertEquals("gh_1", toWeChat(19, null, -1).getStringExtra("_launch_wxminiprogram_username"));
        WeChatAgentActivity agent = WeChatLoginTest.weChatStarts(WeChatLoginTest.resp(19, 0).putExtra("_launch_wxminiprogram_ext_msg", "m"));
        // The agent activity that handles the answer starts another activity, passing on the ext
        // message "m".
        assertEquals("m", shadowOf(agent).getNextStartedActivity().getStringExtra("_wxobject_message_ext"));
        // the game line picture opens WeChat's page
        MSDKFriendReqInfo gameLine = info(10010, "{\"gameextra\":\"g\"}");
        gameLine.imagePath = image.getPath();
        MSDKPlatform.Friend.share(gameLine, "WeChat");
        // The game-line share starts an activity whose data URI carries gameextra from extraJson.
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("g", page.getQueryParameter("gameextra"));
        // Still 10: neither the mini program launch nor the game-line share reports a result.
        assertEquals(10, rets.size());
    }

    private Intent toWhatsApp(String mimeType) {
        // Each send must be an ACTION_SEND addressed to the com.whatsapp package with the expected
        // MIME type.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(mimeType, send.getType());
        return send;
    }

    @Test
    public void whatsAppSendsStartWhatsAppWithTheContent() throws Exception {
        MSDKPlatform.Friend.sendMessage(info(10000, ""), "WhatsApp");
        // Before WhatsApp is installed, the send fails with 15; that failure is result 0.
        assertEquals(15, rets.get(0).retCode);

        install("com.whatsapp", 0);
        MSDKPlatform.Friend.sendMessage(info(10000, ""), "WhatsApp");
        assertEquals("desc", toWhatsApp("text/plain").getStringExtra(Intent.EXTRA_TEXT));
        MSDKPlatform.Friend.sendMessage(info(10001, ""), "WhatsApp");
        assertEquals("https://game.example/page", toWhatsApp("text/plain").getStringExtra(Intent.EXTRA_TEXT));
        MSDKFriendReqInfo picture = info(10002, "");
        picture.imagePath = image.getPath();
        MSDKPlatform.Friend.sendMessage(picture, "WhatsApp");
        Uri stream = toWhatsApp("image/*").getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through the app's system provider, not as a file path.
        assertEquals("com.tencent.gnyx.kxg.system.provider", stream.getAuthority());
        MSDKFriendReqInfo clip = info(10005, "");
        clip.mediaPath = video.getPath();
        MSDKPlatform.Friend.sendMessage(clip, "WhatsApp");
        stream = toWhatsApp("video/*").getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the URI back proves that the provider serves the video file's bytes {1, 2, 3}.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
        // The failed first send plus four successful sends make 5 results, each reported with 212.
        assertEquals(5, rets.size());
        for (int i = 1; i < 5; i++) {
            assertEquals(212, rets.get(i).methodNameID);
            assertEquals(0, rets.get(i).retCode);
        }
    }

    @Test
    public void qqFileProviderServesTheDownloadedImageSharedToQQ() throws Exception {
        install("com.tencent.mobileqq", 0);
        byte[] png = Files.readAllBytes(image.toPath());
        // Port 0 lets the system pick a free loopback port, which the request URL reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            MSDKFriendReqInfo req = info(10002, "");
            // An http path makes the SDK download the image before sharing it.
            req.imagePath = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
            MSDKPlatform.Friend.share(req, "QQ");
            // the download runs on a thread of its own: wait for its request to QQ, up to 30 s on a busy machine
            Intent request = null;
            // Polls every 20 ms until the request appears or the deadline passes; idling the main
            // looper runs whatever the download thread has posted.
            for (long end = System.nanoTime() + 30_000_000_000L; request == null && System.nanoTime() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                request = started == null ? null : started.intent;
            }
            assertNotNull("no request to QQ", request);
            // imageUrl holds the local copy, saved in a QQShareImage directory.
            File saved = new File(request.getStringArrayListExtra("imageUrl").get(0));
            assertEquals("QQShareImage", saved.getParentFile().getName());
            Uri uri = Uri.parse(request.getStringArrayListExtra("file_uris").get(0));
            assertEquals("com.tencent.gnyx.kxg.QQSDKFileprovider", uri.getAuthority());
            // Bytes read through the QQ file provider's URI must equal the saved copy.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
            }
        } finally {
            // Stopped in finally, so the port is released even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void requestsThatCannotGoOutGetTheirCodes() {
        MSDKPlatform.Friend.share(info(10000, ""), "NoSuch");
        // Neither QQ nor WeChat is installed yet, so these two shares give 15.
        MSDKPlatform.Friend.share(info(10000, ""), "QQ");
        MSDKPlatform.Friend.share(info(10000, ""), "WeChat");
        install("com.tencent.mobileqq", 0);
        install("com.tencent.mm", 0);
        // QQ: a silent invite is the server's, music is no QZone type; WeChat: an invite is no timeline type,
        // a business view needs a newer WeChat; WhatsApp only sends
        MSDKPlatform.Friend.sendMessage(info(20003, ""), "QQ");
        MSDKPlatform.Friend.share(info(10004, ""), "QQ");
        MSDKPlatform.Friend.share(info(10003, ""), "WeChat");
        MSDKPlatform.Friend.sendMessage(info(10009, "{\"business_type\":\"biz\"}"), "WeChat");
        MSDKPlatform.Friend.share(info(10000, ""), "WhatsApp");
        MSDKPlatform.Friend.queryFriends("QQ", 0, 0, false);
        // Pairs of {method, retCode} in call order; for example, the WeChat business view on API 0
        // gives {212, 16}, and queryFriends gives {213, 7}.
        int[][] expected = {{211, 7}, {211, 15}, {211, 15}, {212, 7}, {211, 7}, {211, 7}, {212, 16}, {211, 7}, {213, 7}};
        assertEquals(expected.length, rets.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("ret " + i, expected[i][0], rets.get(i).methodNameID);
            assertEquals("ret " + i, expected[i][1], rets.get(i).retCode);
        }
    }
}
