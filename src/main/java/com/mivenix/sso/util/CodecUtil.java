package com.mivenix.sso.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Text form of the SSO data passed between apps and kept in files: Base64 of the UTF-8 bytes.
 * decode has no context, so encode uses none either.
 */
public class CodecUtil {

    public static String encode(Context context, String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
