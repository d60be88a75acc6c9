/*
 * Hashes a string to the 32 lowercase hex characters of its MD5 digest, returning an empty string
 * for null or empty input.
 */
package com.tencent.grobot.common;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * 功能函数工具类
 */

public class FuncUtils {

    /**
     * 获取字符串的MD5值
     */
    public static String getStringMD5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        String stringMD5 = "";
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] bytes = md5.digest(string.getBytes());
            for (byte b : bytes) {
                // Masking treats the byte as unsigned and padding keeps two digits per byte, e.g.
                // 0x0a becomes "0a".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                stringMD5 += temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringMD5;
    }

}
