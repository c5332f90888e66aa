/*
 * Supplies strings that identify and describe the device. getAndroidId reads an id from private
 * SharedPreferences. If none is stored, it takes the system ANDROID_ID, or a random hex value when
 * that is missing, and saves it. Other members report the OS version, the model, the manufacturer
 * or brand (chosen by the static flag useManufacturer), an uppercase MD5 hex digest, and a
 * phone-or-tablet guess based on screen aspect ratio.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import util.log.Logger;

public class DeviceInfo {

    // 保存是否需要使用Device 的 Manufacturer
    public static boolean useManufacturer = false;

    /**
     * 從設備中取得AndroidID，若沒有拿到的話，自己用亂數產生一組字串
     * 並在拿到ID後保存，之後不再產生新的ID
     *
     * @return String
     */
    public static String getAndroidId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);

        String androidId = preferences.getString("AndroidId", "");

        // A stored id is returned first, so later calls never query the system again.
        if (androidId.length() > 0)
            return androidId;

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // generateAndroidId2 can return null. putString with null removes the key, so the next
        // call tries again.
        if (androidId == null || androidId.isEmpty())
            androidId = generateAndroidId2();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AndroidId", androidId);
        // commit writes synchronously, so the id is saved before this method returns.
        editor.commit();
        return androidId;
    }

    private DisplayMetrics newDisplayMetrics(Context context) {
        return new DisplayMetrics();
    }

    /**
     * 變成md5
     *
     * @param input 原來字串
     * @return 轉換後字串
     */
    public static String md5(String input) {

        if (input != null && input.length() > 0) {
            MessageDigest md = null;

            try {
                md = MessageDigest.getInstance("MD5");
            } catch (Exception e) {
                Logger.printException("RDLog", e);
            }

            if (md == null)
                return "";

            // Each char is cast to a byte, which keeps only its low 8 bits. For example, 'A' (65)
            // becomes 65, but characters above 255 lose data.
            byte[] chars = new byte[input.toCharArray().length];

            for (int i = 0; i < input.toCharArray().length; i++) {
                chars[i] = (byte) input.toCharArray()[i];
            }

            byte[] array = md.digest(chars);

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < array.length; ++i) {
                // Values below 0x10 get a leading zero so every byte gives two digits. For
                // example, 0x0A gives "0a", which becomes "0A" after uppercasing, and the whole
                // result is 32 characters.
                int b = array[i] & 0xFF;
                if (b < 0x10) sb.append('0');
                sb.append(Integer.toHexString(b));
            }
            return sb.toString().toUpperCase();

        }
        return "";

    }

    /**
     * Seeds SHA1PRNG with nanoTime plus a default SecureRandom value. nextLong in hex has no
     * leading zeros, so the result is at most 16 characters, or null if SHA1PRNG is unavailable.
     */
    private static String generateAndroidId2() {
        String androidId = null;
        try {

            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");

            secureRandom.setSeed(System.nanoTime() + new SecureRandom().nextLong());

            androidId = Long.toHexString(secureRandom.nextLong());
        } catch (NoSuchAlgorithmException e) {

        }
        Logger.info("RDLog", "generateAndroidId(), return=" + androidId);
        return androidId;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * 用屏幕大小計算出設備類型
     *
     * @return 設備類型
     */
    public String getDeviceType(Context context) {
        DisplayMetrics metrics = newDisplayMetrics(context);

        // A ratio of 1.33 or more gives gPad, for example 1280/800 = 1.6. If both dimensions are
        // 0, the ratio is NaN, which fails the test and gives gPhone.
        float w = (float) metrics.widthPixels / (float) metrics.heightPixels;
        String deviceType = "gPhone";

        if (w >= 1.33) {
            deviceType = "gPad";
        }
        return deviceType;
    }

    public String getManufacturer() {
        // The flag is static, so setting it changes the result for every instance.
        return useManufacturer ? Build.MANUFACTURER : Build.BRAND;
    }
}
