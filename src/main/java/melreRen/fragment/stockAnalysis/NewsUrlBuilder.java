/*
 * Builds the news page URL for a symbol from the host and path, a type code chosen by serviceId,
 * the symbol id, an app id and a token. The token is the MD5 hex of a fixed prefix plus the
 * current UTC hour, so the URL changes once each UTC hour.
 */
package melreRen.fragment.stockAnalysis;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import util.log.Logger;
import urlconst.UrlFragments;

/**
 * 產生新聞公告 資料來源 URL
 */
class NewsUrlBuilder extends UrlFragments {

    /**
     * Each char keeps only its low 8 bits before hashing. If no MD5 digest can be obtained, the
     * error is logged and an empty string is returned. Otherwise each of the 16 digest bytes
     * becomes two lowercase hex digits, giving 32 chars; for example, byte -1 gives ff and byte 10
     * gives 0a.
     */
    private static String md5Hex(String input) {
        MessageDigest messageDigest = null;
        try {
            //指定MD5加密算法
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception ex) {
            Logger.log("RDLOG", "MD5 Error=" + ex.toString());
        }
        char[] pinBytes = input.toCharArray();
        byte[] bytes = new byte[pinBytes.length];
        for (int i = 0; i < pinBytes.length; i++) {
            bytes[i] = (byte)pinBytes[i];
        }

        byte[] md5Bytes = null ;
        if(messageDigest != null)
            md5Bytes = messageDigest.digest(bytes);
        else return "";

        //將加密過後bytes的值，轉換成16進制字串。
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                //小於16的時候，轉成16進位數的前面自動帶0
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    private static String getAppId() {
        return String.format("%s%s%s%s%s", "YOUR", "_", "APP", "_", "ID");
    }
    private static String getCode() {
        return getDateToken();
    }
    private static String getHost() {
        return String.format("%s.%s.%s.%s", "mobile", "quote-feed", "news", "example");
    }
    /**
     * serviceId 15 or 22 selects one code, and every other id selects the other.
     */
    private static String getTypeCode(byte serviceId) {
        if (15 == serviceId
                || 22 == serviceId) {
            return String.format("%s%s%s", "H", "K", "G");
        } else {
            return String.format("%s%s%s", "U", "S", "A");
        }
    }
    private static String getDateToken() {
        Date utcDate = new Date();
        // Using UTC at hour precision means every device computes the same token within the same
        // hour, whatever its own time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH", Locale.TAIWAN);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  md5Hex( "YOUR_SALT" + formatter.format( utcDate ) );
    }


    /**
     * symbolId is inserted as given, and CODE is computed from the clock at the moment of the
     * call.
     */
    static String buildUrl(byte serviceId, String symbolId) {
        return String.format("%s://%s/BrokerTree/News_DJ_STOCK_%s.aspx?SymbolID=%s&APPID=%s&CODE=%s", httpScheme(), getHost(), getTypeCode(serviceId), symbolId, getAppId(), getCode());
    }
}
