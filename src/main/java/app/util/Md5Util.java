/*
 * Produces the lowercase hex MD5 digest of a string's UTF-8 bytes. md5 returns null when anything
 * fails, including a null input.
 */
package app.util;

import java.security.MessageDigest;

public class Md5Util {
    private static final String[] HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String byteToHex(byte b) {
        int n = b;
        // Shifts the signed byte range onto 0 to 255; for example, -1 becomes 255, which gives
        // "ff".
        if (n < 0) {
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] +HEX_DIGITS[d2];
    }
    public static String md5(String str) {
        String result = null;
        try {
            result = new String(str);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] resultByteArray = messageDigest.digest(result.getBytes("UTF-8"));
            // The digest is 16 bytes, so the result is always 32 characters.
            result = bytesToHex(resultByteArray);
        }catch (Exception e){
        }
        return result;

    }

    /**
     * byte 数组转化成 16进制
     **/
    public static String bytesToHex(byte[] bytes) {
        // A null array throws NullPointerException, and an empty one gives "".
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        for (int i = 0; i < bytes.length; i++)
        {
            md5str.append(byteToHex(bytes[i]));
        }
        return md5str.toString();
    }
}
