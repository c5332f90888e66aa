/*
 * Static helpers: one-shot AES wrappers that build a new AesCipher on each call, an MD5 digest
 * used to make AES keys, and conversion between bytes and uppercase hex.
 */
package app.crypto;

import java.security.MessageDigest;

public class CryptoUtil {

    /**
     * Uses the same MD5 key and fixed IV as encryptAesHex, so text encrypted there with the same
     * passphrase decrypts here.
     */
    public static String decryptAesHex(String encrypted, String secretKey) {
        AesCipher cipher = new AesCipher(secretKey);
        return cipher.decryptHex(encrypted);
    }

    public static String encryptAesHex(String clearText, String secretKey) {
        AesCipher cipher = new AesCipher(secretKey);
        return cipher.encryptHex(clearText);
    }
    /**
     * The key and IV strings are used as raw UTF-8 bytes, so their lengths must suit AES.
     */
    public static String encryptAesBase64(String clearText, String secretKey, String iv) {
        AesCipher cipher = new AesCipher(secretKey, iv);
        return cipher.encryptBase64(clearText);
    }

    /**
     * Returns the 16-byte digest, or null on any exception, including a null input.
     */
    public static byte[] md5Bytes(String s) {
        try {
            byte[] bytesOfMessage = s.getBytes("UTF-8");

            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(bytesOfMessage);

            return digest;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Each byte becomes two characters, high nibble first. Masking stops sign extension. For
     * example, byte -1 (0xFF) gives nibbles 15 and 15, which is "FF".
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // HEX - 16進位系統的
        final String HEX = "0123456789ABCDEF";
        StringBuilder hexString = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; ++i) {
            hexString.append(HEX.charAt((bytes[i] & 0xF0) >> 4))
                    .append(HEX.charAt((bytes[i] & 0x0F)));
        }
        return hexString.toString();
    }

    /**
     * Each pair of characters becomes one byte. For example, "3F" gives 3<<4 + 15 = 63. With an
     * odd length, charAt(len) throws. A non-hex character makes digit return -1, which yields a
     * wrong byte without any error.
     */
    public static byte[] fromHex(String hexString) {
        // String length variable
        int len = hexString.length();
        // byte array half the length of the string
        byte[] bytearray = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            bytearray[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }

        return bytearray;
    }
}
