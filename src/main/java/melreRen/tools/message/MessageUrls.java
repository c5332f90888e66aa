/*
 * Builds request URLs of the form domain/service/method for the message endpoints, and returns an
 * empty string whenever the domain is null or empty. The service and method names are put together
 * at call time by String.format from short literal fragments. The update-token-Y URL is the
 * update-token URL with a Y appended directly, not as a new path segment.
 */
package melreRen.tools.message;

import urlconst.UrlFragments;

class MessageUrls extends UrlFragments
{
    // 組出 ServiceName
    private static String getServiceName()
    {
        // Fragments fill the %s slots in argument order, between the letters fixed in the pattern.
        // Changing either the pattern or the argument order changes the service segment of every
        // URL.
        String cu = "C";
        String st = "s";
        String er = "Ms";
        String vi = "S";
        String ce = "v";
        String er2 = "c";

        return String.format("%su%st%sg%ser%si%se", cu, st, er, vi, ce, er2);
    }

    // 取得訊息 URL
    public static String buildGetMessageUrl(String parcDomain)
    {
        // A null or empty domain yields "" instead of a URL that starts with a slash.
        if ((null != parcDomain) && !parcDomain.isEmpty())
        {
            return String.format("%s/%s/%s", parcDomain, getServiceName(), getMessageMethod());
        }

        return "";
    }

    // 組出取得訊息的 Method 名稱
    private static String getMessageMethod()
    {
        // Same scheme as getServiceName: four pieces fill the pattern's slots in order.
        String ge = "Ge";
        String se = "M";
        String sd = "s";
        String s = "g";

        return String.format("%st%s%s%s", ge, se, sd, s);
    }

    // 傳送訊息 URL
    public static String buildSendMessageUrl(String parcDomain)
    {
        if ((null != parcDomain) && !parcDomain.isEmpty())
        {
            return String.format("%s/%s/%s", parcDomain, getServiceName(), sendMessageMethod());
        }

        return "";
    }

    // 組出傳送訊息的 Method 名稱
    private static String sendMessageMethod()
    {
        String se = "S";
        String nd = "n";
        String me = "Ms";
        String age = "O";
        String ly = "l";

        return String.format("%se%sd%sg%sn%sy", se, nd, me, age, ly);
    }

    // 更新 token URL
    public static String buildUpdateTokenUrl(String parcDomain)
    {
        if ((null != parcDomain) && !parcDomain.isEmpty())
        {
            return String.format("%s/%s/%s", parcDomain, getServiceName(), updateTokenMethod());
        }

        return "";
    }

    // 更新 token URL 加上 "Y" 結尾
    public static String buildUpdateTokenYUrl(String parcDomain)
    {
        if ((null != parcDomain) && !parcDomain.isEmpty()) {
            // Appends directly, so with domain D the result is D/service/methodY rather than a
            // further path segment.
            return String.format("%s%s", buildUpdateTokenUrl(parcDomain), "Y");
        }

        return "";
    }

    // 組出更新 token 的 Method 名稱
    private static String updateTokenMethod()
    {
        String up = "U";
        String da = "a";
        String to = "To";
        String n = "n";

        return String.format("%spd%ste%ske%s", up, da, to, n);
    }

    // Adapter 認證 URL
    public static String buildValidByAdapterUrl(String parcDomain)
    {
        if ((null != parcDomain) && !parcDomain.isEmpty()) {
            return String.format("%s/%s/%s", parcDomain, getServiceName(), validByAdapterMethod());
        }

        return "";
    }

    // 組出 Adapter 認證的 Method 名稱
    private static String validByAdapterMethod()
    {
        String va = "Va";
        String id = "id";
        String y = "Ada";
        String ap = "t";
        String te = "e";

        return String.format("%sl%sBy%sp%s%sr", va, id, y, ap, te);
    }
}
