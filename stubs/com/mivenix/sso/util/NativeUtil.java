package com.mivenix.sso.util;

// Stand-in for the native part (JNI library) of the SSO sign-in service, which cannot be had.
// Written from its callers (com.mivenix.sso.SSOApplication, SSOManager): the library permission
// is granted to any app context, the trust token is a SHA-256 digest of the request timestamp,
// and desalt removes the salt FileUtil.encodeInfo puts in front.

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NativeUtil {

    /** 1 when the library may be used from this context, 0 when not */
    public int isValid(Context context) {
        return context != null && !TextUtils.isEmpty(context.getPackageName()) ? 1 : 0;
    }

    public String getTrustToken(Context context, String timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("mivenix-sso|" + timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** 1 when token belongs to timestamp, 0 when not */
    public int isTrustToken(Context context, String token, String timestamp) {
        return token != null && !token.isEmpty() && token.equals(getTrustToken(context, timestamp)) ? 1 : 0;
    }

    public String desalt(Context context, String hash) {
        return hash.substring(FileUtil.SALT_LENGTH);
    }
}
