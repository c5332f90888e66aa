/*
 * Wraps two AES/CBC/PKCS5Padding ciphers, one for encryption and one for decryption. Both are
 * initialized once in the constructor with the same key and IV, then reused by every call. The
 * one-argument constructor makes a 16-byte key from the MD5 digest of the passphrase and uses a
 * built-in IV. The two-argument constructor uses the UTF-8 bytes of both strings as the key and
 * the IV. The encrypt and decrypt methods exchange text as uppercase hex or as single-line Base64,
 * and any failure is logged and returned as null.
 */
package app.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.log.Logger;

public class AesCipher {

    /**
     * doFinal returns the cipher to its initialized state, so every call starts again from the
     * same IV.
     */
    Cipher encryptCipher;
    Cipher decryptCipher;

    /**
     * An MD5 digest is always 16 bytes, so any passphrase gives an AES-128 key. A null passphrase
     * makes md5Bytes return null, and SecretKeySpec then rejects it with an
     * IllegalArgumentException.
     */
    public AesCipher(String secretKey) {
        byte[] md5 = CryptoUtil.md5Bytes(secretKey);
        SecretKey key = new SecretKeySpec(md5, "AES");

        initCiphers(key);
    }

    /**
     * The key must encode to 16, 24 or 32 bytes, and the IV to exactly 16 bytes. Otherwise init
     * fails and the error is only logged, so later calls return null.
     */
    public AesCipher(String secretKey, String iv) {
        SecretKey key;
        try {
            key = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");
        } catch (UnsupportedEncodingException e) {
            Logger.error("RD", "AES加密建構子錯誤" + e.toString());
            // This falls back to the same MD5-derived key the one-argument constructor uses. UTF-8
            // is a charset every Java platform must support.
            byte[] md5 = CryptoUtil.md5Bytes(secretKey);
            key = new SecretKeySpec(md5, "AES");
        }

        initCiphersWithIv(key, iv);
    }

    private String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    // removes line breaks from the string
    private static String filterNewlines(String in) {
        // Base64.DEFAULT wraps output into lines and ends it with a newline. Stripping both '\n'
        // and '\r' yields one unbroken line.
        StringBuffer buf = new StringBuffer();
        char ch;
        for (int i = 0; i < in.length(); i++) {
            ch = in.charAt(i);
            if (ch != '\n' && ch != '\r') {
                buf.append(in.subSequence(i, i + 1));
            } else {
                Logger.debug("RDTest", "有換行符號filter: " + (int) ch);
            }
        }
        return new String(buf);
    }

    /**
     * Because this IV is fixed, the same key and plaintext always give the same ciphertext.
     */
    private byte[] defaultIv() {
        return new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    }

    /**
     * Any exception is caught and logged, so the constructor never throws from here.
     */
    private void initCiphers(SecretKey secretKey) {

        IvParameterSpec ivParameterSpec = new IvParameterSpec(defaultIv());
        try {
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
        } catch (Exception e) {
            Logger.printException("RDLog:", e);
        }
    }

    private void initCiphersWithIv(SecretKey secretKey, String iv) {

        try {
            byte[] ivBytes = iv.getBytes("UTF-8");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
        } catch (Exception e) {
            Logger.printException("RDLog:", e);
        }
    }

    /**
     * The input must be the hex of whole 16-byte blocks, that is, a multiple of 32 characters. An
     * odd length, a wrong key or bad padding throws inside the try, so the method returns null.
     */
    public String decryptHex(String encryptedHex) {
        String result = null;

        String encryptedString = encryptedHex;
        byte[] rawBytes;
        try {
            rawBytes = CryptoUtil.fromHex(encryptedString);
            byte[] decrypted = decryptCipher.doFinal(rawBytes);
            result = new String(decrypted, "UTF-8");
        } catch (Exception e) {
            Logger.error("RDLOG", "e= " + e.toString());
            Logger.printException("RDLog:", e);
        }
        return result;
    }

    /**
     * PKCS5 padding always adds 1 to 16 bytes. A 5-byte text becomes 16 bytes, which is 32 hex
     * characters. A 16-byte text becomes 32 bytes, which is 64 hex characters.
     */
    public String encryptHex(String clearText) {
        String result = null;
        String inputText = clearText;
        try {
            byte[] encrypted = encryptCipher.doFinal(inputText.getBytes("UTF-8"));
            result = CryptoUtil.toHex(encrypted);
        } catch (Exception e) {
            Logger.printException("RDLog:", e);
        }
        return result;
    }

    /**
     * This gives the same ciphertext bytes as encryptHex, but encoded as Base64. For example, 16
     * bytes give 24 characters.
     */
    public String encryptBase64(String clearText) {
        String result = null;
        try {
            byte[] encrypted = encryptCipher.doFinal(clearText.getBytes("UTF-8"));
            result = encodeBase64(encrypted);
            result = filterNewlines(result);
        } catch (Exception e) {
            Logger.printException("RDLog", e);
        }
        return result;
    }
}
