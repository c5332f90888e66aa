/*
 * Assembles the absolute URLs and fixed strings that the subscription web view needs. Each public
 * URL getter picks a host by the production flag and then fills a String.format template with
 * short letter pieces. Those pieces come from the private segment getters and from the scheme,
 * suffix and extension helpers of the superclass. The two Taiex message URLs share one path built
 * by getTrustPath, and several URLs end in an open query key so the caller can append a value
 * directly. No state is held: every method is static and rebuilds its string on each call.
 */
package garvario.activity.SubscribeWebView;

import util.log.Logger;

import urlconst.UrlFragments;

/**
 * URL pieces and keys for the subscription pages. Public URL getters take isProduction and pass
 * its negation to the host getters as isStagging. The setting "broker.web.url" (a system
 * property, e.g. http://127.0.0.1:port), when set, replaces both hosts.
 */
public class SubscribeUrls extends UrlFragments{
    public static String getPushAppSecret() {
        return "PUSH_APP_SECRET_PLACEHOLDER";
    }

    private static String getKeyMiddle() {
        return "h";
    }

    /**
     * Returns the base origin. A non-empty broker.web.url wins over both branches; otherwise the
     * flag picks between two formatted hosts, which end without a slash because every caller adds
     * one. Its body matches getHostUrl, so the two return the same string for the same flag.
     */
    private static String getWebHost(boolean isStagging) {
        if (localHost() != null) {
            return localHost();
        }
        if (isStagging) {
            return String.format("%s://m%spptest.%sbrokerage.%s.%s.example", httpsScheme(), "a", "c", comSuffix(), twSuffix());
        }

        return String.format("%s://%sebap.%sbrokerage.%s.%s.example", httpsScheme(), "w", "c", comSuffix(), twSuffix());
    }

    /**
     * Reads the system property on every call instead of caching it, so a value set while the app
     * runs applies to the next URL built. Null and empty both count as unset.
     */
    private static String localHost() {
        String value = System.getProperty("broker.web.url");
        return (value == null || value.isEmpty()) ? null : value;
    }

    /**
     * Same selection as getWebHost. The URL getters below use one or the other, and both yield the
     * same origin.
     */
    private static String getHostUrl(boolean isStagging) {
        if (localHost() != null) {
            return localHost();
        }
        if (isStagging) {
            return String.format("%s://m%spptest.%sbrokerage.%s.%s.example", httpsScheme(), "a", "c", comSuffix(), twSuffix());
        }

        return String.format("%s://%sebap.%sbrokerage.%s.%s.example", httpsScheme(), "w", "c", comSuffix(), twSuffix());
    }

    private static String getPrefixP() {
        return "p";
    }

    private static String getSegmentQ() {
        return "q";
    }

    private static String getSegmentS() {
        return "s";
    }

    private static String getSegmentU() {
        return "u";
    }

    private static String getSegmentA() {
        return "A";
    }

    private static String getSegmentC() {
        return "C";
    }

    private static String getSegmentM() {
        return "M";
    }

    private static String getSegmentP() {
        return "P";
    }

    /**
     * Joins fourteen single-character pieces with no separators into one path segment, which the
     * Taiex message URLs place between the host and the page name. Many of these segment getters
     * also feed other templates, so changing one changes every URL that uses it.
     */
    private static String getTrustPath() {
        return String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
                getSegmentP(),
                getSegmentU(),
                getSegmentS(),
                getKeyMiddle(),
                getSegmentA(),
                getPrefixP(),
                getPrefixP(),
                getSegmentM(),
                getSegmentE(),
                getSegmentS(),
                getSegmentS(),
                getSegmentLowerA(),
                getSegmentG(),
                getSegmentE());
    }

    private static String getSegmentLowerA() {
        return "a";
    }

    private static String getSegmentLowerC() {
        return "c";
    }

    private static String getSegmentE() {
        return "e";
    }

    private static String getSegmentG() {
        return "g";
    }

    public static String getPushAesKey() {
        return "PUSH_AES_KEY_PLACEHOLDER";
    }

    /**
     * The activity uses this value twice, once inside the hashed check string and once as a plain
     * field of the payload. Both uses read this one getter, so they can never differ.
     */
    static String getChannelId() {
        return "17";
    }

    public static String getParam64() {
        return "64";
    }

    public static String getParam4() {
        return "4";
    }

    public static String getEditProfileUrl(boolean isProduction) {
        return String.format("%s/%spp%sdi%s%sro%si%se/login.%s",
                getWebHost(!isProduction), getSegmentA(),
                "E",
                "t",
                "P",
                "f",
                "l",
                aspxExt());
    }

    /**
     * The argument order must match the %s placeholders one to one; the result has the form
     * host/trustPath/page. It ends with prm= and no value, so callers must append the parameter
     * themselves.
     */
    public static String getTaiexMessageUrl(boolean isProduction) {
        return String.format("%s/%s/T%si%sx%s%s%s.%sl?prm=",
                getHostUrl(!isProduction),
                getTrustPath(),
                getSegmentLowerA(),
                getSegmentE(),
                getSegmentM(),
                getSegmentS(),
                getSegmentG(),
                htmExt());
    }

    /**
     * The activity feeds this value into the check-code digest, between the channel id and the
     * rest of the ID number. It is not used as an encryption key anywhere in the code shown.
     */
    static String getPublicKey() {
        return "CHECK_CODE_SALT_PLACEHOLDER";
    }

    public static String getSignOnlineUrl(boolean isProduction) {
        return String.format("%s/%spp%si%sn%sline/login.%s",
                getHostUrl(!isProduction),
                getSegmentA(),
                "S",
                "g",
                "O",
                aspxExt());
    }

    /**
     * Shares the host, trust path and leading page-name pieces with getTaiexMessageUrl and adds
     * extra letters to the page name. Like that URL, it ends with an empty query key for the
     * caller to fill.
     */
    public static String getTaiexMessageBlankUrl(boolean isProduction) {
        return String.format("%s/%s/T%si%sx%s%s%sBl%s%sk.%sl?S%s%s=",
                getHostUrl(!isProduction),
                getTrustPath(),
                getSegmentLowerA(),
                getSegmentE(),
                getSegmentM(),
                getSegmentS(),
                getSegmentG(),
                getSegmentLowerA(),
                "n",
                htmExt(),
                getSegmentE(),
                getSegmentQ());
    }

    /**
     * The activity appends the IV-prefixed ciphertext right after prm= and then adds &t=1. Only
     * the base URL, without the payload, goes to the debug log.
     */
    public static String getSubUrl(boolean isProduction) {
        String intputURL = String.format("%s/%sl%sud%s%stif%s%sr%s%sbil%s/%so%sin.%s?prm=",
                getHostUrl(!isProduction),
                getSegmentC(),
                "o",
                "N",
                "o",
                "i",
                "e",
                "M",
                "o",
                "e",
                "L",
                "g",
                aspxExt());
        Logger.debug("RD", "getSubUrl: " + intputURL);
        return intputURL;
    }

    public static String getElectronicStatementUrl(boolean isProduction) {
        return String.format("%s/%s%s%s%stro%si%sSt%st%sm%sn%s/login.%s",
                getWebHost(!isProduction),
                "E",
                "l",
                getSegmentE(),
                getSegmentLowerC(),
                "n",
                getSegmentLowerC(),
                getSegmentLowerA(),
                getSegmentE(),
                getSegmentE(),
                "t",
                aspxExt());
    }

    /**
     * Both branches format the same template and differ only in which host getter they call. Since
     * getHostUrl and getWebHost share one body, the two results match for the same flag.
     */
    public static String getSubscriptionUrl(boolean isProduction) {
        if (isProduction) {
            return String.format("%s/%s%sp%s%s%sn/APP_%s%s%sscription.%s",
                    getHostUrl(!isProduction),
                    "A",
                    "p",
                    "S",
                    "i",
                    "g",
                    "S",
                    "u",
                    "b",
                    aspxExt());
        }

        return String.format("%s/%s%sp%s%s%sn/APP_%s%s%sscription.%s",
                getWebHost(!isProduction),
                "A",
                "p",
                "S",
                "i",
                "g",
                "S",
                "u",
                "b",
                aspxExt());
    }

    /**
     * Package-private; read only by the activity, which passes it with 32 to CryptLib.deriveKey to get the
     * encryption key.
     */
    static String getAesKey() {
        return "AES_KEY_PLACEHOLDER";
    }
}
