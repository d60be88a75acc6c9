// Stand-in for the HTTP DNS server that HdnsSource asks. HTTP on 127.0.0.1, answering
// GET /resolve?host=..&appId=.. from the hosts table it ships (TABLE): the host's addresses, their
// TTL in seconds and the address the request came from. Unknown host: 404; no app id: 403.
package com.tencent.itop.httpdns.server;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class HttpDnsServer {
    /** One line a host: name, TTL in seconds, addresses. Only names this machine answers itself. */
    public static final String TABLE = "localhost 600 127.0.0.1\n";

    private final HttpServer server;
    private final Map<String, String[]> table = new HashMap<>();

    private HttpDnsServer(int port) throws IOException {
        for (String line : TABLE.split("\n")) {
            String[] row = line.trim().split("\\s+");
            table.put(row[0].toLowerCase(), row);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/resolve", this::answer);
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one). */
    public static HttpDnsServer start(int port) throws IOException {
        HttpDnsServer dns = new HttpDnsServer(port);
        dns.server.start();
        Log.i("HttpDnsServer", "HTTP DNS stand-in at " + dns.url());
        return dns;
    }

    /** Base URL, the value for HdnsSource's setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String host = query.getOrDefault("host", "");
        String[] row = table.get(host.toLowerCase());
        JSONObject body = new JSONObject();
        int status = 200;
        try {
            body.put("host", host);
            if (query.getOrDefault("appId", "").isEmpty()) {
                status = 403;
            } else if (row == null) {
                status = 404;
                body.put("ips", new JSONArray());
            } else {
                JSONArray ips = new JSONArray();
                for (int i = 2; i < row.length; i++) {
                    ips.put(row[i]);
                }
                body.put("ips", ips);
                body.put("ttl", Long.parseLong(row[1]));
                body.put("clientIp", exchange.getRemoteAddress().getAddress().getHostAddress());
            }
        } catch (Exception e) {
            status = 500;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
