/*
 * Shared constants for one login channel: its registration name and numeric id, keys for its
 * login, friend and group entries, the JSON keys for a method's name and id, and the scope strings
 * sent when requesting authorization.
 */
package com.tencent.gcloud.msdk.common;

public class WeChatConst {

    //微信注册字段
    public final static String MSDK_WECHAT_CHANNEL = "WeChat";
    //微信渠道ID
    public final static int MSDK_WECHAT_CHANNEL_ID = 1;
    public final static String MSDK_WECHAT_LOGIN = "WeChatLogin";//wechat Login
    public final static String MSDK_WECHAT_FRIEND = "WeChatFriend"; //wechat Friend
    public final static String MSDK_WECHAT_GROUP = "WeChatGroup";// wechat group
    public final static String MSDK_WECHAT_METHOD = "method";//method name
    public final static String MSDK_WECHAT_METHOD_ID = "methodID";//method id
    //默认wechat scope
    public final static String WECHAT_DEFAULT_SCOPE = "snsapi_userinfo,snsapi_friend,snsapi_message";
    //wechat 登录
    public final static String WECHAT_LOGIN_SCOPE = "snsapi_login";
    /**
     * A single scope kept alongside the login scope above, while the default scope is a
     * comma-separated list of three.
     */
    public final static String WECHAT_LOGIN_SCOPE_TDI = "snsapi_channels_livestream";

}
