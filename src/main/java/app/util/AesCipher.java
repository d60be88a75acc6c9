/*
 * Symmetric encryption helpers. The string variants convert between text and hex with HexUtil and
 * delegate to the byte-array methods. Those methods build a SecretKeySpec from the raw key bytes
 * and run a Cipher for ALGORITHM. Text is converted with the platform default charset through
 * getBytes and new String, so both ends must share that charset.
 */
package app.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    /**
     * Assembled from character codes once, at class load.
     */
    private static final String ALGORITHM = new String(new byte[]{65, 69, 83});

    public static String decryptString(String key, String hexData) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Hex input must have even length; fromHexString drops an odd trailing digit.
        byte[] plainBytes = decryptBytes(key.getBytes(), HexUtil.fromHexString(hexData));
        return new String(plainBytes);
    }

    public static byte[] decryptBytes(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key bytes are used unchanged, with no hashing or padding; a length the algorithm
        // rejects makes cipher.init throw InvalidKeyException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
        // Only an algorithm name is given, so the provider's default mode and padding apply;
        // encryption and decryption must resolve to the same defaults.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        return cipher.doFinal(data);
    }

    public static String encryptString(String key, String plainText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Output is uppercase hex, twice the ciphertext length.
        return HexUtil.toHexString(encryptBytes(key.getBytes(), plainText.getBytes()));
    }

    public static byte[] encryptBytes(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        return cipher.doFinal(data);
    }
}
