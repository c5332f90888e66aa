/*
 * Builds the URL of a market news web page together with the time-based code that goes with it.
 * buildNewsUrl picks a market segment by display type and fills a fixed path pattern with the
 * scheme from UrlFragments, the host, the APPID and a CODE value. The CODE is the MD5 hex digest
 * of a product code joined with the current UTC hour. As a result, calls within the same hour give
 * the same URL, and the URL changes at each hour boundary.
 */
package melreRen.fragment.news;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import util.log.Logger;
import urlconst.UrlFragments;

class NewsUrlBuilder extends UrlFragments {
    /**
     * Returns the lowercase hex MD5 of the string as 32 characters, or an empty string when no MD5
     * digest can be obtained. Each char is cast to one byte, which keeps only its low 8 bits, so
     * the input is hashed as single-byte text.
     */
    private static String md5Hex(String string) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception ex) {
            Logger.log("RDLOG", "MD5 Error=" + ex.toString());
        }

        char bits[] = string.toCharArray();
        byte[] theBytes = new byte[bits.length];

        for (int i = 0; i < bits.length; i++) {
            theBytes[i] = (byte) bits[i];
        }
        if (md == null) {
            return "";
        } else {
            byte[] digest = md.digest(theBytes);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff maps the signed byte to 0 to 255. For example, byte -1 becomes
                // 255 and is written as ff, while 10 becomes a and is padded to 0a.
                int value = digest[i] & 0xff;
                if (value < 16) {
                    hexString.append("0"); // 當數值少於16時前面補0, 以湊齊16進制的2位
                }
                hexString.append(Integer.toHexString(value));
            }
            return hexString.toString();
        }
    }

    // URL 的 APPID 參數
    private static String getAppId() {
        // Joined from separate literal pieces with String.format; the result is the APPID query
        // value.
        return String.format("%s%s%s%s%s", "YOUR", "_", "APP", "_", "ID");
    }

    private static String getAreaSegment() {
        return String.format("%s%s%s%s", "A", "R", "E", "A");
    }

    private static String getAuthCode() {
        return getDailyToken();
    }

    private static String getMarketSegmentGL() {
        return String.format("%s%s", "G", "L");
    }

    private static String getMarketSegmentHKG() {
        return String.format("%s%s%s", "H", "K", "G");
    }

    private static String getMarketSegmentUSA() {
        return String.format("%s%s%s", "U", "S", "A");
    }

    private static String getHostName() {
        return String.format("%s.%s.%s.%s",
                "news",
                "feed",
                "broker",
                "example");
    }

    /**
     * 產品碼加上目前時間後以 MD5 雜湊, 得到一個產品碼憑證
     */
    private static String getDailyToken() {
        // The time is formatted as a ten-digit year, month, day and hour string in UTC, so the
        // device's own time zone does not change the token. Two calls on either side of an hour
        // boundary give different tokens.
        Date date = new Date();// 獲取當前時間
        // 指定格式化後的時間格式字串，這裡將日期時間格式為 年月日時
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHH", Locale.TAIWAN);
        // 以 UTC 時間格式化
        sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 產品碼加上時間後取 MD5
        String dailyToken = NewsUrlBuilder.md5Hex("YOUR_PRODUCT_CODE" + sdf1.format(date));
        return dailyToken;
    }

    private static String getNewsSegment() {
        return String.format("%s%s%s%s", "N", "e", "w", "s");
    }

    /**
     * Returns the URL for type 0 (Hong Kong), 1 (US) or 2 (global); any other type returns an
     * empty string. The three cases differ only in the market segment, and the auth code is
     * computed again on every call.
     */
    static String buildNewsUrl(int type) {
        String result = "";
        switch (type) {
            case 0:
                result = String.format("%s://%s/NewsPortal/%s_DJ_%s_%s.aspx?APPID=%s&CODE=%s",
                        UrlFragments.httpScheme(), getHostName(),
                        getNewsSegment(),
                        getAreaSegment(), getMarketSegmentHKG(),
                        getAppId(), getAuthCode());
                break;
            case 1:
                result = String.format("%s://%s/NewsPortal/%s_DJ_%s_%s.aspx?APPID=%s&CODE=%s",
                        UrlFragments.httpScheme(), getHostName(),
                        getNewsSegment(),
                        getAreaSegment(), getMarketSegmentUSA(),
                        getAppId(), getAuthCode());
                break;
            case 2:
                result = String.format("%s://%s/NewsPortal/%s_DJ_%s_%s.aspx?APPID=%s&CODE=%s",
                        UrlFragments.httpScheme(), getHostName(),
                        getNewsSegment(),
                        getAreaSegment(), getMarketSegmentGL(),
                        getAppId(), getAuthCode());
                break;
        }
        return result;
    }

}
