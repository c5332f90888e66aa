package com.mivenix.sso.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import util.log.Logger;

/**
 * Keeps the saved sign-in (id + password) in the app's private files, salted and encoded the way
 * it is sent to other apps.
 */
public class FileUtil {

    private static final String INFO_FILE = "mivenix_sso_info";

    // NativeUtil.desalt removes this many leading characters
    static final int SALT_LENGTH = 8;

    private static final String SALT_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Stores info in its encoded form; null removes it.
     */
    public static void writeInfo(Context context, String info) {
        File file = new File(context.getFilesDir(), INFO_FILE);
        if (info == null) {
            file.delete();
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(encodeInfo(context, info).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("SSO", e);
        }
    }

    /**
     * The stored encoded info, or null when none is saved.
     */
    public static String readInfo(Context context) {
        File file = new File(context.getFilesDir(), INFO_FILE);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error("SSO", e);
            return null;
        }
    }

    /**
     * A random salt in front of info, then CodecUtil's encoding.
     */
    public static String encodeInfo(Context context, String info) {
        SecureRandom random = new SecureRandom();
        StringBuilder salted = new StringBuilder();
        for (int i = 0; i < SALT_LENGTH; i++) {
            salted.append(SALT_CHARS.charAt(random.nextInt(SALT_CHARS.length())));
        }
        salted.append(info);
        return CodecUtil.encode(context, salted.toString());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
