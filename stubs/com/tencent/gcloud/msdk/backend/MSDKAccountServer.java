// Stand-in for the MSDK account service (email accounts of the "Passport" channel), in process: it
// keeps the email accounts bound to MSDK players, the verification codes it mailed (each one valid
// until it is used or replaced; the mails are kept in a mailbox that a player, or a test, reads) and
// each account's choice to receive news by email.
package com.tencent.gcloud.msdk.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MSDKAccountServer {
    public static final String CHANNEL = "Passport";
    public static final int CODE_LENGTH = 6;
    /** The code type that a bind consumes (login / bind with a code). */
    public static final int CODE_TYPE_LOGIN_WITH_CODE = 2;
    public static final int ERR_UNKNOWN_CHANNEL = 1001;
    public static final int ERR_BAD_REQUEST = 1002;
    public static final int ERR_NOT_SIGNED_IN = 1004;
    public static final int ERR_ACCOUNT_EXISTS = 2112;
    public static final int ERR_INVALID_CODE = 2114;

    private static final Map<String, String> BOUND = new HashMap<>();
    private static final Map<String, Boolean> RECEIVE_EMAIL = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, String> MAILBOX = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** {"ret":0,"canBind","isRegister"}: an address bound to a player is registered and can't be bound again. */
    public static synchronized JSONObject canBind(String channel, String accountJson) throws JSONException {
        String account = account(new JSONObject(accountJson == null ? "{}" : accountJson).optString("account"));
        JSONObject error = check(channel, account);
        if (error != null) {
            return error;
        }
        boolean registered = BOUND.containsKey(account);
        return new JSONObject().put("ret", 0).put("canBind", !registered).put("isRegister", registered);
    }

    /** {"ret":0,"isReceiveEmail":0|1}. */
    public static synchronized JSONObject getReceiveEmail(String channel, String account) throws JSONException {
        account = account(account);
        JSONObject error = check(channel, account);
        if (error != null) {
            return error;
        }
        return new JSONObject().put("ret", 0).put("isReceiveEmail", Boolean.TRUE.equals(RECEIVE_EMAIL.get(account)) ? 1 : 0);
    }

    /** Mails a new code of the type to the address; it replaces the one sent before. */
    public static synchronized JSONObject requestVerifyCode(String channel, String account, int codeType) throws JSONException {
        account = account(account);
        JSONObject error = check(channel, account);
        if (error != null) {
            return error;
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(RANDOM.nextInt(10));
        }
        CODES.put(account + "#" + codeType, code.toString());
        MAILBOX.put(account, code.toString());
        return new JSONObject().put("ret", 0);
    }

    /** Binds the address in bindJson {"account","verifyCode","isReceiveEmail"} to the player with the mailed code. */
    public static synchronized JSONObject bind(String openid, String channel, String bindJson) throws JSONException {
        JSONObject request = new JSONObject(bindJson == null ? "{}" : bindJson);
        String account = account(request.optString("account"));
        JSONObject error = check(channel, account);
        if (error != null) {
            return error;
        }
        if (openid == null || openid.isEmpty()) {
            return error(ERR_NOT_SIGNED_IN, "no player is signed in");
        }
        String key = account + "#" + CODE_TYPE_LOGIN_WITH_CODE;
        String code = CODES.get(key);
        if (code == null || !code.equals(request.optString("verifyCode"))) {
            return error(ERR_INVALID_CODE, "invalid verification code");
        }
        if (BOUND.containsKey(account)) {
            return error(ERR_ACCOUNT_EXISTS, "the account is bound already");
        }
        CODES.remove(key);
        BOUND.put(account, openid);
        RECEIVE_EMAIL.put(account, request.optInt("isReceiveEmail") == 1);
        return new JSONObject().put("ret", 0).put("openid", openid).put("account", account);
    }

    /** The last code mailed to the address, as the player reads it in the mail; null when none was sent. */
    public static synchronized String mailbox(String account) {
        return MAILBOX.get(account(account));
    }

    private static String account(String account) {
        return account == null ? "" : account.trim().toLowerCase(Locale.ROOT);
    }

    private static JSONObject check(String channel, String account) throws JSONException {
        if (!CHANNEL.equals(channel)) {
            return error(ERR_UNKNOWN_CHANNEL, "unknown account channel " + channel);
        }
        if (account.indexOf('@') <= 0) {
            return error(ERR_BAD_REQUEST, "not an email address: " + account);
        }
        return null;
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("ret", code).put("msg", msg);
    }
}
