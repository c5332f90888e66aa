package garvario.activity.SubscribeWebView;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-CBC for the subscription and trust page links: the key is text from deriveKey, the IV
 * text from randomString, both taken as UTF-8 bytes.
 */
public class CryptLib {

    private static final String IV_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * SHA-256 of text in lower-case hex.
     */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first length characters of digest(text); 32 gives an AES-256 key.
     */
    public static String deriveKey(String text, int length) {
        return digest(text).substring(0, length);
    }

    public static String randomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(IV_CHARS.charAt(random.nextInt(IV_CHARS.length())));
        }
        return text.toString();
    }

    /**
     * URL-safe Base64 of the cipher text, since callers append it to a link unescaped.
     */
    public String encrypt(String plainText, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
