// Stand-in for the UNO web login service that UNOWebActivity opens (settings UNO_WEB_URL and
// UNO_REGISTER_URL). HTTP on 127.0.0.1: GET /game/loginMobileGame and /game/registerMobileGame
// (?codmAccessToken=..) give a sign-in form; POST /game/signIn checks the account (a new account is
// registered with its password) and answers with a page whose script hands the result to the app:
// MSDKUno.onResult({"code","msg","unoId","unoIdToken","expire"}), code 1 on success.
package com.tencent.gcloud.msdk.backend;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class UNOLoginServer {
    public static final long TOKEN_LIFETIME_SECONDS = 7 * 24 * 3600;

    private final HttpServer server;
    /** account -> {password, unoId} */
    private final Map<String, String[]> accounts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private UNOLoginServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/game/loginMobileGame", this::form);
        server.createContext("/game/registerMobileGame", this::form);
        server.createContext("/game/signIn", this::signIn);
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one). */
    public static UNOLoginServer start(int port) throws IOException {
        UNOLoginServer uno = new UNOLoginServer(port);
        uno.server.start();
        Log.i("UNOLoginServer", "UNO login stand-in at " + uno.url(""));
        return uno;
    }

    /** The URL of a path on this server, e.g. the value for UNO_WEB_URL. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void form(HttpExchange exchange) throws IOException {
        String token = params(exchange.getRequestURI().getRawQuery()).getOrDefault("codmAccessToken", "");
        reply(exchange, "<form method=\"post\" action=\"/game/signIn\">"
                + "<input name=\"account\" placeholder=\"account\"><input type=\"password\" name=\"password\">"
                + "<input type=\"hidden\" name=\"codmAccessToken\" value=\"" + html(token) + "\">"
                + "<button type=\"submit\">Sign in</button></form>");
    }

    private void signIn(HttpExchange exchange) throws IOException {
        Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String account = form.getOrDefault("account", "");
        String password = form.getOrDefault("password", "");
        JSONObject result = new JSONObject();
        try {
            String[] known;
            synchronized (accounts) {
                known = accounts.get(account);
                if (known == null && !account.isEmpty() && !password.isEmpty()) {
                    known = new String[]{password, "uno" + (100000 + accounts.size())};
                    accounts.put(account, known);
                }
            }
            if (account.isEmpty() || password.isEmpty()) {
                result.put("code", 2).put("msg", "account and password required");
            } else if (!known[0].equals(password)) {
                result.put("code", 3).put("msg", "wrong password");
            } else {
                byte[] token = new byte[16];
                random.nextBytes(token);
                StringBuilder hex = new StringBuilder();
                for (byte b : token) {
                    hex.append(String.format("%02x", b));
                }
                result.put("code", 1).put("msg", "success").put("unoId", known[1]).put("unoIdToken", hex.toString())
                        .put("expire", System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS);
            }
            if (result.getInt("code") != 1) {
                result.put("unoId", "").put("unoIdToken", "").put("expire", 0);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        reply(exchange, "<p>" + html(result.optString("msg")) + "</p><script>"
                + "MSDKUno.onResult(" + JSONObject.quote(result.toString()) + ");</script>");
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>UNO login</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }
}
