package AppSecurity;

import android.os.Build;

import java.io.File;

/**
 * Signs that the device is rooted: a build signed with test keys, an su binary or root manager
 * app on the device, or system folders the app can write to.
 */
public class RootDetector {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
            "/system/bin/failsafe/su", "/system/sd/xbin/su", "/system/usr/we-need-root/su-backup",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su",
            "/system/app/Superuser.apk", "/system/app/SuperSU.apk"
    };

    private static final String[] SYSTEM_PATHS = {
            "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin"
    };

    public static boolean isRooted() {
        return hasTestKeys() || hasSuBinary() || hasWritableSystemPath();
    }

    private static boolean hasTestKeys() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasWritableSystemPath() {
        for (String path : SYSTEM_PATHS) {
            File folder = new File(path);
            if (folder.isDirectory() && folder.canWrite()) {
                return true;
            }
        }
        return false;
    }
}
