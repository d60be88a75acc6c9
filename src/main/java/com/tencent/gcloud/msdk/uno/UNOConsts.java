/*
 * Keys, codes, channel tags and config names shared by the login plugin and its web activity. The
 * protocol keys name fields both in the page's JSON result and in the result Intent extras.
 */
package com.tencent.gcloud.msdk.uno;

public class UNOConsts
{
    public static final String MSDK_UNO_INTENT_SEQ = "seq";
    public static final String MSDK_UNO_PROTOCOL_CODE = "code";
    public static final String MSDK_UNO_PROTOCOL_MSG = "msg";
    public static final String MSDK_UNO_PROTOCOL_UID = "unoId";
    public static final String MSDK_UNO_PROTOCOL_TOKEN = "unoIdToken";
    public static final String MSDK_UNO_PROTOCOL_EXPIRE = "expire";

    public static final String MSDK_UNO_JS_CLASS = "MSDKUno";

    /**
     * Value of the code field that counts as a successful login; UNOWebActivity sends -1 when the
     * page's JSON cannot be parsed.
     */
    public static final int MSDK_UNO_SUCCESS = 1;

    public static final String UNO_WEB_URL_KEY = "UNO_WEB_URL";
    public static final String UNO_REGISTER_URL_KEY = "UNO_REGISTER_URL";
    /**
     * One name used three ways: the key read from the login extraJson, the Intent extra, and the
     * query parameter on the register URL.
     */
    public static final String UNO_REGISTER_TOKEN_PARAM = "codmAccessToken";
    
    public static final String UNO_WEB_DEFAULT_URL = "https://profile.uno.example/game/loginMobileGame";
    public static final String UNO_REGISTER_DEFAULT_URL = "https://profile.uno.example/game/registerMobileGame";
    
    public static final String UNO_CHANNEL = "UNO";
    public static final int UNO_CHANNEL_ID = 18;

}
