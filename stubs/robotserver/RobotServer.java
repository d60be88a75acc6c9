// Stand-in for the chat robot's server: a small HTTP server on 127.0.0.1 that decodes the app's real request
// packets ("XIAOYUE" head, PkgReq, gzip, PkgReqBody, ReqBody) with the project's own JCE classes and answers
// each path from the data file robot-data.json beside it: a welcome, FAQ entries chosen by matching the
// question, hot questions, sensitive words, gifts it tracks per role, likes and action reports it records.
// Each path is one Handler in the routes map; a handler returns the business reply or an error code.
// The pictures and pages that answers link to are served from static/ beside the data file ("{server}" in the data).
package robotserver;

import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.grobot.presenter.jce.*;
import com.tencent.grobot.presenter.transport.JceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class RobotServer {
    /** The data file that ships beside this class (paths are relative to the project directory). */
    public static final String DATA_FILE = "stubs/robotserver/robot-data.json";
    /** Error codes the app knows: certificate invalid, gift already claimed, gift claimed too often. */
    public static final int CERTIFICATE_INVALID = 200001, GIFT_CLAIMED = 400002, GIFT_TOO_OFTEN = 400004;
    private static final String PREFIX = "/api/xiaoyue";

    /** Answers one request: the business reply, or an error code (errMsg) with no reply. */
    public interface Handler {
        Reply handle(byte[] request, ReqHead head) throws Exception;
    }

    public static final class Reply {
        final int errCode;
        final String errMsg;
        final JceStruct body;

        Reply(int errCode, String errMsg, JceStruct body) {
            this.errCode = errCode;
            this.errMsg = errMsg;
            this.body = body;
        }

        static Reply ok(JceStruct body) {
            return new Reply(0, "", body);
        }
    }

    private final JSONObject data;
    /** Pictures and pages the answers link to (served on GET /static/NAME; "{server}" in the data is this server). */
    private final File staticDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> certificates = new ConcurrentHashMap<>(); // certificate -> roleId
    private final Map<String, Long> giftClaims = new ConcurrentHashMap<>(); // role|ams|group -> time (ms)
    private final Map<String, Long> lastClaim = new ConcurrentHashMap<>(); // role -> time (ms)
    /** What the app has reported (/helper/log) and liked (/likes), in order. */
    public final List<LogParams> reports = new CopyOnWriteArrayList<>();
    public final List<LikesReq> likes = new CopyOnWriteArrayList<>();
    /** Requests wait for it to open before they are answered (a slow network while a test holds it). */
    public volatile CountDownLatch hold = new CountDownLatch(0);
    private HttpServer http;

    public RobotServer(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        staticDir = new File(dataFile.getParentFile(), "static");
        routes.put("/init", this::init);
        routes.put("/ask", this::ask);
        routes.put("/helper/filter", this::filter);
        routes.put("/question/hot", this::hot);
        routes.put("/likes", this::like);
        routes.put("/gift/get", this::gift);
        routes.put("/helper/log", this::log);
    }

    /** Starts on 127.0.0.1 (port 0: a free one). */
    public RobotServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(PREFIX + "/", this::serve);
        http.createContext("/static/", this::serveStatic);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The value for the app's setting grobot.server.domain. */
    public String domain() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out = new byte[0];
        try {
            hold.await();
            Handler handler = routes.get(exchange.getRequestURI().getPath().substring(PREFIX.length()));
            if (handler == null) {
                status = 404;
            } else {
                out = answer(handler, readAll(exchange.getRequestBody()));
            }
        } catch (Exception e) {
            System.out.println("robot server: bad request " + exchange.getRequestURI() + ": " + e);
            status = 400;
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    private void serveStatic(HttpExchange exchange) throws IOException {
        File file = new File(staticDir, new File(exchange.getRequestURI().getPath()).getName());
        byte[] out = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(out.length > 0 ? 200 : 404, out.length > 0 ? out.length : -1);
        if (out.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    /** Unpacks the request packet, runs the handler on its ReqBody and packs the reply the same way. */
    private byte[] answer(Handler handler, byte[] packet) throws Exception {
        byte[] flag = "XIAOYUE".getBytes(StandardCharsets.US_ASCII);
        ByteBuffer buf = ByteBuffer.wrap(packet);
        byte[] head = new byte[flag.length];
        buf.get(head);
        if (!java.util.Arrays.equals(head, flag)) {
            throw new IOException("no XIAOYUE head");
        }
        buf.get();
        byte[] pkg = new byte[buf.getInt()];
        buf.get(pkg);
        PkgReq pkgReq = decode(pkg, PkgReq.class);
        PkgReqBody reqBody = decode(gunzip(pkgReq.reqEncData), PkgReqBody.class);
        ReqHead reqHead = reqBody.head;

        ArrayList<RspBody> bodies = new ArrayList<>();
        for (ReqBody body : reqBody.body) {
            Reply reply = handler.handle(body.businessReqBody, reqHead);
            bodies.add(new RspBody(body.cmdId, reply.errCode, reply.errMsg,
                    reply.body == null ? null : JceUtils.jceObj2Bytes(reply.body)));
        }
        String guid = reqHead.guid == null || reqHead.guid.isEmpty() ? UUID.randomUUID().toString() : reqHead.guid;
        PkgRspBody rspBody = new PkgRspBody();
        rspBody.head = new RspHead(reqHead.seq, 0, guid);
        rspBody.body = bodies;
        PkgRsp pkgRsp = new PkgRsp();
        pkgRsp.pkgRspHead = new PkgRspHead();
        pkgRsp.pkgRspHead.seq = pkgReq.pkgReqHead.seq;
        pkgRsp.pkgRspHead.compressType = 1;
        pkgRsp.pkgRspHead.dictVersion = "";
        pkgRsp.pkgRspHead.checkSum = "0".getBytes(StandardCharsets.US_ASCII);
        pkgRsp.rspEncData = gzip(JceUtils.jceObj2Bytes(rspBody));
        byte[] encoded = JceUtils.jceObj2Bytes(pkgRsp);
        return ByteBuffer.allocate(flag.length + 5 + encoded.length).put(flag).put((byte) 1)
                .putInt(encoded.length).put(encoded).array();
    }

    private static <T extends JceStruct> T decode(byte[] bytes, Class<T> type) throws IOException {
        T t = JceUtils.bytes2JceObj(bytes, type);
        if (t == null) {
            throw new IOException("cannot decode " + type.getSimpleName());
        }
        return t;
    }

    // ---- handlers ----

    private Reply init(byte[] request, ReqHead head) throws Exception {
        InitReq req = decode(request, InitReq.class);
        String certificate = UUID.randomUUID().toString();
        certificates.put(certificate, req.roleId == null ? "" : req.roleId);
        InitRes res = new InitRes();
        res.gameId = req.gameId;
        res.source = req.source;
        res.certificate = certificate;
        res.openId = openId(head);
        res.isHisDisplay = 1;
        res.timestamp = now();
        JSONObject answer = req.flag == 2 ? faq(req.question, "") : data.getJSONObject("welcome");
        res.questionId = answer.optString("id", "0");
        res.answerId = "a-" + res.questionId;
        res.answer = list(answer.optJSONArray("answers"), AnswerItem.class);
        res.option = list(answer.optJSONArray("options"), OptionItem.class);
        return Reply.ok(res);
    }

    private Reply ask(byte[] request, ReqHead head) throws Exception {
        AskReq req = decode(request, AskReq.class);
        if (!certificates.containsKey(req.certificate)) {
            return new Reply(CERTIFICATE_INVALID, "certificate invalid", null);
        }
        JSONObject entry = faq(req.question, req.questionId);
        AskRes res = new AskRes();
        res.gameId = "";
        res.source = "";
        res.openId = openId(head);
        res.questionId = entry.optString("id", "0");
        res.answerId = "a-" + res.questionId;
        res.answer = list(entry.optJSONArray("answers"), AnswerItem.class);
        res.option = list(entry.optJSONArray("options"), OptionItem.class);
        res.isLikeDisplay = entry.optBoolean("likes", true);
        res.timestamp = now();
        return Reply.ok(res);
    }

    private Reply filter(byte[] request, ReqHead head) throws Exception {
        FilterReq req = decode(request, FilterReq.class);
        String found = null;
        JSONArray words = data.getJSONArray("sensitive");
        for (int i = 0; i < words.length() && found == null; i++) {
            if (lower(req.text).contains(lower(words.getString(i)))) {
                found = words.getString(i);
            }
        }
        FilterRes res = new FilterRes();
        res.text = req.text;
        res.msg = found == null ? "clean" : "sensitive: " + found;
        res.dirtyFlag = found == null ? 0 : 2;
        return Reply.ok(res);
    }

    private Reply hot(byte[] request, ReqHead head) throws Exception {
        QueryHotQuestionReq req = decode(request, QueryHotQuestionReq.class);
        ArrayList<AssocQuestion> hot = list(data.getJSONArray("hot"), AssocQuestion.class);
        Collections.sort(hot, (a, b) -> b.weight - a.weight);
        QueryHotQuestionRes res = new QueryHotQuestionRes();
        res.gameId = req.gameId;
        res.openId = req.openId;
        res.questionList = new ArrayList<>(hot.subList(0, Math.min(req.count > 0 ? req.count : hot.size(), hot.size())));
        return Reply.ok(res);
    }

    private Reply like(byte[] request, ReqHead head) throws Exception {
        LikesReq req = decode(request, LikesReq.class);
        if (!certificates.containsKey(req.certificate)) {
            return new Reply(CERTIFICATE_INVALID, "certificate invalid", null);
        }
        // A like names the question and the answer this server gave to it.
        if (!("a-" + req.questionId).equals(req.answerId)) {
            return new Reply(400101, "no such answer", null);
        }
        likes.add(req);
        JSONObject reply = data.getJSONObject("likes").getJSONObject(req.isLike == 1 ? "like" : "dislike");
        LikesRes res = new LikesRes();
        res.answer = list(reply.optJSONArray("answers"), AnswerItem.class);
        res.option = list(reply.optJSONArray("options"), OptionItem.class);
        res.timestamp = now();
        return Reply.ok(res);
    }

    private Reply gift(byte[] request, ReqHead head) throws Exception {
        GiftRequest req = decode(request, GiftRequest.class);
        if (!certificates.containsKey(req.certificate)) {
            return new Reply(CERTIFICATE_INVALID, "certificate invalid", null);
        }
        JSONObject gifts = data.getJSONObject("gifts");
        long nowMs = System.currentTimeMillis();
        String key = req.roleId + "|" + req.amsId + "|" + req.groupId;
        GiftResponse res = new GiftResponse();
        synchronized (giftClaims) {
            Long last = lastClaim.get(req.roleId);
            if (!hasGift(gifts.getJSONArray("items"), req.amsId, req.groupId)) {
                res.errCode = 400001;
                res.errMsg = "no such gift";
            } else if (giftClaims.containsKey(key)) {
                res.errCode = GIFT_CLAIMED;
                res.errMsg = "already claimed";
            } else if (last != null && nowMs - last < gifts.getLong("interval_seconds") * 1000) {
                res.errCode = GIFT_TOO_OFTEN;
                res.errMsg = "too often";
            } else {
                giftClaims.put(key, nowMs);
                lastClaim.put(req.roleId, nowMs);
                res.errCode = 0;
                res.errMsg = "claimed";
            }
        }
        return Reply.ok(res);
    }

    private static boolean hasGift(JSONArray items, String amsId, String groupId) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("ams_id").equals(amsId) && item.getString("group_id").equals(groupId)) {
                return true;
            }
        }
        return false;
    }

    private Reply log(byte[] request, ReqHead head) throws Exception {
        LogReq req = decode(request, LogReq.class);
        reports.addAll(req.log);
        LogRes res = new LogRes();
        res.ret = "0";
        return Reply.ok(res);
    }

    // ---- data ----

    /** The FAQ entry with this id, else the one whose keywords the question contains most, else the fallback. */
    private JSONObject faq(String question, String questionId) throws Exception {
        JSONArray faq = data.getJSONArray("faq");
        JSONObject best = null;
        int bestHits = 0;
        for (int i = 0; i < faq.length(); i++) {
            JSONObject entry = faq.getJSONObject(i);
            if (questionId != null && !questionId.isEmpty() && questionId.equals(entry.optString("id"))) {
                return entry;
            }
            int hits = 0;
            JSONArray keywords = entry.getJSONArray("keywords");
            for (int k = 0; k < keywords.length(); k++) {
                if (lower(question).contains(lower(keywords.getString(k)))) {
                    hits++;
                }
            }
            if (hits > bestHits) {
                best = entry;
                bestHits = hits;
            }
        }
        return best != null ? best : data.getJSONObject("fallback");
    }

    /** Fills a list of structs from JSON objects whose keys are the structs' field names. */
    private <T extends JceStruct> ArrayList<T> list(JSONArray array, Class<T> type) throws Exception {
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(struct(array.getJSONObject(i), type));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private <T extends JceStruct> T struct(JSONObject json, Class<T> type) throws Exception {
        T t = type.getDeclaredConstructor().newInstance();
        for (Field f : type.getFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())) {
                continue;
            }
            Class<?> c = f.getType();
            if (c == String.class) {
                f.set(t, json.getString(f.getName()).replace("{server}", domain()));
            } else if (c == int.class) {
                f.setInt(t, json.getInt(f.getName()));
            } else if (c == byte.class) {
                f.setByte(t, (byte) json.getInt(f.getName()));
            } else if (c == boolean.class) {
                f.setBoolean(t, json.getBoolean(f.getName()));
            } else if (JceStruct.class.isAssignableFrom(c)) {
                f.set(t, struct(json.getJSONObject(f.getName()), (Class<T>) c));
            } else if (List.class.isAssignableFrom(c)) {
                Class<T> element = (Class<T>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                f.set(t, list(json.getJSONArray(f.getName()), element));
            }
        }
        return t;
    }

    /** The player's openid from the request's login ticket (type 13: MSDK ticket, otherwise ITOP ticket). */
    private static String openId(ReqHead head) {
        if (head.ticket == null || head.ticket.ticket == null) {
            return "";
        }
        if (head.ticket.loginType == 13) {
            MsdkBackstageTicket t = JceUtils.bytes2JceObj(head.ticket.ticket, MsdkBackstageTicket.class);
            return t == null ? "" : t.openid;
        }
        ITopTicket t = JceUtils.bytes2JceObj(head.ticket.ticket, ITopTicket.class);
        return t == null ? "" : t.openId;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(bytes);
        }
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] bytes) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
    }
}
