// Stand-in for the QQ open SDK's constants: the keys of the login parameter map.
package com.tencent.connect.common;

public class Constants {
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_QRCODE = "qrcode";
    public static final String KEY_RESTORE_LANDSCAPE = "restore_landscape";
}
