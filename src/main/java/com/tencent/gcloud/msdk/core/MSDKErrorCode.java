/*
 * Maps retCode integers to short English texts through one switch on the constants. Any value
 * without a case falls to the default text.
 */
package com.tencent.gcloud.msdk.core;

/**
 * Text of the retCode values that MSDK results carry.
 */
public class MSDKErrorCode {
    public static final int SUCCESS = 0;
    /**
     * UNKNOWN has no case of its own in get, so it reads as "unknown error" through the default
     * branch.
     */
    public static final int UNKNOWN = -1;
    public static final int USER_CANCEL = 2;
    public static final int SYSTEM_ERROR = 3;
    public static final int NOT_SUPPORT = 7;
    public static final int NO_DATA = 8;
    public static final int INVALID_ARGUMENT = 11;
    public static final int APP_NOT_INSTALLED = 15;
    public static final int APP_NOT_SUPPORT = 16;
    public static final int NEED_INIT = 17;
    public static final int AUTH_DENIED = 26;
    public static final int THIRD_ERROR = 9999;

    /**
     * Stateless lookup. For example, get(26) returns "authorization denied", and get(5) returns
     * "unknown error" because 5 has no case.
     */
    public static String get(int retCode) {
        switch (retCode) {
            case SUCCESS:
                return "success";
            case USER_CANCEL:
                return "user cancel";
            case SYSTEM_ERROR:
                return "system error";
            case NOT_SUPPORT:
                return "not supported";
            case NO_DATA:
                return "no data";
            case INVALID_ARGUMENT:
                return "invalid argument";
            case APP_NOT_INSTALLED:
                return "app not installed";
            case APP_NOT_SUPPORT:
                return "app version not supported";
            case NEED_INIT:
                return "not initialized";
            case AUTH_DENIED:
                return "authorization denied";
            case THIRD_ERROR:
                return "third-party error";
            default:
                return "unknown error";
        }
    }
}
