// Stand-in for the MSDK sign-in service (backend), in process: it takes the channel data a login
// plugin got (QQ tokens, WeChat code, UNO id token), checks that it holds what the channel needs,
// and signs the player in: one MSDK openid per channel account, kept for later sign-ins, and a new
// token on each sign-in.
package com.tencent.gcloud.msdk.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class MSDKAuthServer {
    public static final long TOKEN_LIFETIME_SECONDS = 7200;

    private static final Map<String, String[]> REQUIRED = new HashMap<>();
    private static final Map<String, String> ACCOUNTS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long nextOpenId = 100000;

    static {
        REQUIRED.put("QQ", new String[]{"openid", "access_token"});
        REQUIRED.put("WeChat", new String[]{"code"});
        REQUIRED.put("UNO", new String[]{"unoId", "unoIdToken"});
    }

    /** Answer {"ret":0,"openid","token","token_expire_time"} or {"ret":code,"msg"}. */
    public static synchronized JSONObject signIn(String channel, int channelID, String channelOpenID, String pluginData) throws JSONException {
        String[] required = REQUIRED.get(channel);
        if (required == null) {
            return error(1001, "unknown channel " + channel + " (" + channelID + ")");
        }
        JSONObject data;
        try {
            data = new JSONObject(pluginData == null ? "" : pluginData);
        } catch (JSONException e) {
            return error(1002, "channel data is not JSON");
        }
        for (String key : required) {
            if (data.optString(key, "").isEmpty()) {
                return error(1003, "channel data lacks " + key);
            }
        }
        String account = channel + ":" + (channelOpenID == null || channelOpenID.isEmpty() ? data.optString(required[0]) : channelOpenID);
        String openid = ACCOUNTS.get(account);
        if (openid == null) {
            openid = String.valueOf(nextOpenId++);
            ACCOUNTS.put(account, openid);
        }
        byte[] token = new byte[16];
        RANDOM.nextBytes(token);
        StringBuilder hex = new StringBuilder();
        for (byte b : token) {
            hex.append(String.format("%02x", b));
        }
        return new JSONObject().put("ret", 0).put("openid", openid).put("token", hex.toString())
                .put("token_expire_time", System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS);
    }

    /** The channel account ("" when unknown) that signed in as the given MSDK openid. */
    public static synchronized String channelOpenID(String channel, String openid) {
        for (Map.Entry<String, String> account : ACCOUNTS.entrySet()) {
            if (account.getValue().equals(openid) && account.getKey().startsWith(channel + ":")) {
                return account.getKey().substring(channel.length() + 1);
            }
        }
        return "";
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("ret", code).put("msg", msg);
    }
}
