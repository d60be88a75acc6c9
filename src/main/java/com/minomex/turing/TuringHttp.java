/*
 * Sends one blocking HTTP POST and returns the whole response body as text. Each key of the header
 * JSON becomes a request header, the body bytes are written unchanged, and the reply is read to
 * its end before the finally block disconnects, which it does on return and on exception alike.
 */
package com.minomex.turing;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * POSTs a body with the headers given as a JSON object and returns the response body. No option in
 * the options object is read.
 */
public class TuringHttp {
    public static String HttpPost(String url, byte[] body, String headerJson, String optsJson) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            JSONObject headers = new JSONObject(headerJson);
            for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                connection.setRequestProperty(key, headers.getString(key));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            // getInputStream throws for an error status such as 404 or 500, so such replies
            // surface as an IOException and no body is returned.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    response.write(buffer, 0, n);
                }
            }
            return response.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
