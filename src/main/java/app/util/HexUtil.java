/*
 * Converts between byte arrays and hex text: toHexString writes two uppercase digits per byte, and
 * fromHexString parses consecutive digit pairs.
 */
package app.util;

public class HexUtil {
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(stringBuffer, bytes[i]);
        }
        return stringBuffer.toString();
    }

    private static void appendHexByte(StringBuffer stringBuffer, byte b) {
        // The mask after the shift drops sign-extended bits; for example, byte -1 gives "F" and
        // then "F".
        stringBuffer.append("0123456789ABCDEF".charAt((b >> 4) & 15));
        stringBuffer.append("0123456789ABCDEF".charAt(b & 15));
    }

    public static byte[] fromHexString(String hex) {
        // An odd length drops the last digit (for example, "0a1" gives one byte, 10), null throws,
        // and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[(hex.length() / 2)];
        for (int i = 0; i < bytes.length; i++) {
            int start = i * 2;
            // byteValue wraps values above 127; for example, "FF" parses to 255 and becomes -1.
            bytes[i] = Integer.valueOf(hex.substring(start, start + 2), 16).byteValue();
        }
        return bytes;
    }
}
