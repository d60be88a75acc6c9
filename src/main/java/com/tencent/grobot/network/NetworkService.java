/*
 * Blocking HTTP POST client: sendRequest writes the body at a fixed length and reads the whole
 * response on a 2xx status. It reports the outcome both as its return value and through the
 * callback. The code is 0 on success, the HTTP status on any other status, or -1 when an exception
 * occurs.
 */
package com.tencent.grobot.network;

import com.tencent.grobot.common.TLog;
import com.tencent.grobot.core.IService;
import com.tencent.grobot.core.IServiceCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络服务：把请求包以HTTP POST发到url，在调用线程上阻塞等待，结果交给回调
 * （成功时params[0]是响应体字节）
 */
public class NetworkService implements IService {
    private static final String TAG = "NetworkService";
    private static final int TIMEOUT = 15000;

    public NetworkService() {
    }

    public int sendRequest(int seq, String url, byte[] body, IServiceCallback callback) {
        HttpURLConnection conn = null;
        int code;
        String msg;
        byte[] data = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Fixed-length mode needs body.length up front; a null body throws here and ends as
            // code -1.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int status = conn.getResponseCode();
            msg = "http " + status;
            // Any 2xx counts as success, since 204 / 100 == 2; a 404 returns 404 with msg "http
            // 404" and no data.
            if (status / 100 == 2) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
                data = bytes.toByteArray();
                code = 0;
            } else {
                code = status;
            }
        } catch (Exception e) {
            TLog.d(TAG, "sendRequest seq:" + seq + " failed: " + e);
            code = -1;
            // String.valueOf keeps msg non-null when the exception has no message; it becomes the
            // text "null".
            msg = String.valueOf(e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (callback != null) {
            if (code == 0) {
                callback.onResult(0, msg, (Object) data);
            } else {
                callback.onResult(code, msg);
            }
        }
        return code;
    }
}
