/*
 * Integer ids that tag each result with the operation that produced it, grouped by feature into
 * numeric ranges: 1xx for login and SDK management, 2xx sharing, 3xx groups, 4xx webview, 5xx
 * push, 7xx game, and 1111, 1211 and 131x for extension, location and account. No value repeats
 * across groups, so a new id should go in its group's range and take an unused value. The tools
 * ids 901 and 914 in MSDKTools lie outside all of these ranges.
 */
package com.tencent.gcloud.msdk.core;

public class MSDKMethodNameID {


    //用户/账号
    //登录
    public static final int MSDK_METHOD_AUTOLOGIN = 111;//自动登录
    /**
     * The login ids run from 111 to 121, then 123 and 127; 122 is unassigned.
     */
    public static final int MSDK_METHOD_LOGIN = 112;//登录
    public static final int MSDK_METHOD_BIND = 113;//绑定
    public static final int MSDK_METHOD_GETLOGINRESULT = 114;//获取登录状态
    public static final int MSDK_METHOD_SWITCHUSER = 115;//切换用户
    public static final int MSDK_METHOD_QUERYUSERINFO = 116;//查询用户信息
    public static final int MSDK_METHOD_LOGOUT = 117;//注销账号
    public static final int MSDK_METHOD_LOGINWITHCONFIRMCODE = 118;
    public static final int MSDK_METHOD_WAKEUP = 119;//wakeup
    public static final int MSDK_METHOD_SCHEME = 120;//scheme
    public static final int MSDK_METHOD_RESETGUEST = 121;//resetguest
    public static final int MSDK_METHOD_LOGIN_UI = 123;//uilogin
    public static final int MSDK_METHOD_BIND_UI = 127;//uibind


    //SDK管理
    public static final int MSDK_METHOD_CONNECT = 124;//初始化分发
    /**
     * Management ids share the 1xx range with login and are out of order (124, 126, 125, 136,
     * 128), so check both groups before picking a new 1xx value.
     */
    public static final int MSDK_METHOD_GETCONNECTRESULT = 126;//获取初始化结果
    public static final int MSDK_METHOD_UNCONNECT = 125;//结束初始化
    public static final int MSDK_METHOD_PERMISSION_AUTH = 136;//权限申请结果回调
    public static final int MSDK_METHOD_CAN_BIND = 128;//是否能bind

    //WEBVIEW
    public static final int MSDK_WEBVIEW_CLOSE_URL = 411;//关闭web
    /**
     * Webview ids run 411 to 415 without gaps.
     */
    public static final int MSDK_WEBVIEW_GET_ENCODE_URL = 412;
    public static final int MSDK_WEBVIEW_CALL_WEBVIEW_JS = 413;
    public static final int MSDK_WEBVIEW_SHAREWITH_WEBVIEW_JS = 414;
    public static final int MSDK_EMBEDDED_WEBVIEW_PROGRESS = 415;//WEBVIEW进度

    //ACCOUNT
    public static final int MSDK_ACCOUNT_VERIFY_CODE = 1311;
    /**
     * Account ids form the block 1311 to 1317.
     */
    public static final int MSDK_ACCOUNT_RESET_PASSWORD = 1312;
    public static final int MSDK_ACCOUNT_MODIFY = 1313;
    public static final int MSDK_ACCOUNT_LOGIN_WITH_CODE = 1314;
    public static final int MSDK_ACCOUNT_REGISTER_STATUS = 1315;
    public static final int MSDK_ACCOUNT_GET_VERIFY_CODE_STATUS = 1316;
    public static final int MSDK_ACCOUNT_GET_RECEIVE_EMAIL = 1317;

    //拓展方法ID
    public static final int MSDK_EXTEND = 1111;


    //定位
    public static final int MSDK_LBS_SET_LOCATION = 1211;//定位服务

    // 分享和邀请
    public static final int MSDK_FRIEND_SHARE = 211; //分享
    /**
     * Sharing and invitation ids run 211 to 215.
     */
    public static final int MSDK_FRIEND_SEND_MESSAGE = 212; // 发送消息
    public static final int MSDK_FRIEND_QUERY_FRIEND = 213; //查询可邀请好友
    public static final int MSDK_FRIEND_ADD_FRIEND = 214; //添加好友
    public static final int MSDK_FRIEND_SEND_TO_GAME_CENTER = 215;


    // 游戏能力
    public static final int MSDK_GAME_SETUP = 711; //游戏引擎初始化
    /**
     * Game ids run 711 to 715.
     */
    public static final int MSDK_GAME_SHOW_LEADER_BOARD = 712;//游戏排行榜
    public static final int MSDK_GAME_SET_SCORE = 713;//游戏上报分数
    public static final int MSDK_GAME_SHOW_ACHIEVEMENT = 714;//游戏成就榜
    public static final int MSDK_GAME_UNLOCK_ACHIEVE = 715; //游戏解锁成就


    // 微信qq平台公共能力
    public static final int MSDK_GROUP_CREATE = 311; //keygroup创建
    /**
     * Group ids run 311 to 319; the block after the blank line continues the same sequence.
     */
    public static final int MSDK_GROUP_BIND = 312; //keygroup绑定
    public static final int MSDK_GROUP_GET_GROUP_LIST = 313; //keygroup 查询已分享群列表
    public static final int MSDK_GROUP_GET_GROUP_STATE = 314; //keygroup 查询是否被绑定
    public static final int MSDK_GROUP_JOIN = 315; // keygroup 分组邀请

    /**
     * These continue the group range at 316 to 319.
     */
    public static final int MSDK_GROUP_UNBIND = 316;
    public static final int MSDK_GROUP_REMIND_TO_BIND = 317;
    public static final int MSDK_GROUP_SEND_GROUP_MESSAGE = 318;
    public static final int MSDK_GROUP_GET_GROUP_RELATION = 319;

    //PUSH
    public static final int MSDK_PUSH_REGISTER_PUSH = 511;
    /**
     * Push ids run 511 to 521 without gaps across the sub-blocks, including local notifications,
     * notification show and click, and account set and delete.
     */
    public static final int MSDK_PUSH_UNREGISTER_PUSH = 512;
    public static final int MSDK_PUSH_SET_TAG = 513;
    public static final int MSDK_PUSH_DELETE_TAG = 514;

    public static final int MSDK_PUSH_ADD_LOCAL_NOTIFICATION = 515;
    public static final int MSDK_PUSH_CLEAR_LOCAL_NOTIFICATION = 516;
    public static final int MSDK_PUSH_TEXT_MESSAGE = 517;

    public static final int MSDK_PUSH_NOTIFICATION_SHOW = 518;
    public static final int MSDK_PUSH_NOTIFICATION_CLICK = 519;

    public static final int MSDK_PUSH_SET_ACCOUNT = 520;
    public static final int MSDK_PUSH_DELETE_ACCOUNT = 521;

}
