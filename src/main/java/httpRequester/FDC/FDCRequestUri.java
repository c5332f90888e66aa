/*
 * Builds the query URL for each kind of FDC request. Every static method formats its arguments
 * into a query string after the address from baseUrl(). That address comes from
 * ServiceUrls.getFdcUrl() when it is set, and otherwise from a fixed test or production address
 * built from UrlFragments pieces. Arguments are inserted as-is by String.format with no URL
 * encoding, so callers must pass values that are already valid inside a query. The
 * NEWS_CATEGORY_ID enum supplies, by ordinal, the category numbers that FdcDataLoader sends with
 * the news requests.
 */
package httpRequester.FDC;

import common.web.ServiceUrls;
import util.log.Logger;
import urlconst.UrlFragments;

class FDCRequestUri extends UrlFragments {
    /**
     * The symbol is the only varying part: it goes into S with ".TW" appended, and the
     * single-letter arguments fill in the fixed G and P values.
     */
    static String tickUrl(String uuid) {
        return String.format("%s?G=%sdcws2&P=%stk004_wtw&S=%s.TW", baseUrl(), "f", "s", uuid);
    }

    /**
     * Query order differs from parameter order: FdcDataLoader passes (symbol, maxVer, version,
     * catId), so version becomes tk and the category ordinal becomes tv. The finished URL is
     * logged at debug level under "RDTest".
     */
    static String newsSourceListVerUrl(String uuid, int maxver, int tk, int type) {
        String url = String.format("%s?G=news2&act=srclistver&src=%s&maxver=%d&tk=%d&tv=%d",
                baseUrl(), uuid, maxver, tk, type);

        Logger.debug("RDTest", "url=" + url);
        return url;
    }

    /**
     * Same request family as newsSourceListVerUrl, but it asks by position: sn and dir replace
     * maxver. For example, sn=120, dir=1, tk=5, type=3 ends in "&sn=120&dir=1&tk=5&tv=3".
     */
    static String newsSourceListUrl(String uuid, int sn, int dir, int tk, int type) {
        String url = String.format("%s?G=news2&act=srclist&src=%s&sn=%d&dir=%d&tk=%d&tv=%d",
                baseUrl(), uuid, sn, dir, tk, type);

        Logger.debug("RDTest", "url=" + url);
        return url;
    }

    static String stockInfoUrl(String uuid) {
        return String.format("%s?G=%sdcws2&pg=%sic003_tw&id=%s.TW", baseUrl(), "f", "f", uuid);
    }

    static String etfQuoteUrl(String uuid) {
        return String.format("%s?G=f%sc%ss%s&P=%sas004_etf&S=%s.TW", baseUrl(), "d", "w", "2", "b", uuid);
    }

    /**
     * With any path_id other than 16, paraS is empty, so S ends with the code followed by a bare
     * dot; for example, code "X" gives "S=X.".
     */
    static String futuresUrl(byte path_id, String code) {
        // only path 16 appends the "TW" market suffix
        String paraS = 16 == path_id ? "TW" : "";
        return String.format("%s?G=f%sc%ss%s&P=%sas001_%stf&S=%s.%s", baseUrl(), "d", "w", "2", "b", "e", code, paraS);
    }

    /**
     * The code is inserted without a market suffix, unlike most other request URLs here.
     */
    static String futuresDetailUrl(String code) {
        return String.format("%s?G=f%sc%ss%s&pg=%stf001_wtw&id=%s", baseUrl(), "d", "w", "2", "e", code);
    }

    static String etfListUrl() {
        return String.format("%s?G=f%sc%ss%s&P=%stf001_wtw&S=%s", baseUrl(), "d", "w", "2", "e", "ETF");
    }

    static String relationUrl(String symbol) {
        return String.format("%s?G=fdcws2&P=rel001_wtw&S=%s.TW", baseUrl(), symbol);
    }

    static String institutionalTradeUrl(String market) {
        return String.format("%s?G=fdcws2&P=ins001_wtw&S=%s", baseUrl(), market);
    }

    static String marginBalanceUrl(String market) {
        return String.format("%s?G=fdcws2&P=mgn001_wtw&S=%s", baseUrl(), market);
    }

    static String institutionRankUrl(String group) {
        return String.format("%s?G=fdcws2&P=ins030_wtw&S=%s", baseUrl(), group);
    }

    static String brokerOverBsUrl(String symbol, int days) {
        return String.format("%s?G=fdcws2&P=brk001_wtw&S=%s.TW&D=%d", baseUrl(), symbol, days);
    }

    /**
     * Path 21 or 31 selects the US-market form (_wus, .US) and any other path selects the HK form.
     * usStockUrl makes the same choice and differs only in the three letters filled into P.
     */
    static String hkStockUrl(byte path, String symbol) {
        String cmdFormat;
        if (21 == path || 31 == path){
            cmdFormat = "%s?G=fdcws2&P=%s%s%s001_wus&S=%s.US";
        } else {
            cmdFormat = "%s?G=fdcws2&P=%s%s%s001_whk&S=%s.HK";
        }
        return String.format(cmdFormat, baseUrl(), "b", "a", "s", symbol);
    }

    static String usStockUrl(byte path, String symbol) {
        String cmdFormat;
        if (21 == path || 31 == path){
            cmdFormat = "%s?G=fdcws2&P=%s%s%s001_wus&S=%s.US";
        } else {
            cmdFormat = "%s?G=fdcws2&P=%s%s%s001_whk&S=%s.HK";
        }
        return String.format(cmdFormat, baseUrl(), "r", "a", "t", symbol);
    }

    static String goodsUrl(String symbol) {
        return String.format("%s?G=fdcws2&P=%s%s001_go&S=%s", baseUrl(), "f", "l", symbol);
    }

    /**
     * reqid echoes the symbol, presumably so the response can be matched to its request;
     * titleNewsUrl sends the same act with flag=R added.
     */
    static String twNewsListUrl(String symbol) {
        return String.format("%s?G=news1&act=twnewslist&symbol=%s&reqid=%s", baseUrl(), symbol, symbol);
    }

    /**
     * reqid is sent as the literal text "null", not as a missing value, and ymd, src and sn are
     * inserted unvalidated.
     */
    static String newsContentUrl(String ymd, String src, String sn) {
        return String.format("%s?G=news1&act=content&ymd=%s&src=%s&sn=%s&reqid=%s", baseUrl(), ymd, src, sn, "null");
    }

    static String titleNewsUrl(String symbol) {
        return String.format("%s?G=news1&act=twnewslist&symbol=%s&flag=R&reqid=%s", baseUrl(), symbol, symbol);
    }

    /**
     * Read only by baseUrl; while it is false, the fallback address is the production host rather
     * than the fixed test IP.
     */
    private static boolean useTestServer = false;
    /**
     * A non-null ServiceUrls.getFdcUrl() overrides both built-in addresses and is queried twice
     * per call. Both built-in forms end in "/p/", so each caller's "?G=..." follows directly.
     */
    private static  String baseUrl(){
        if (ServiceUrls.getFdcUrl() != null) return ServiceUrls.getFdcUrl();
        return useTestServer ?
                String.format("%s://203.0.113.10/p/", UrlFragments.httpScheme()) : String.format("%s://%s%s%s.sys%set.n%st.%s/p/", UrlFragments.httpScheme(), "f", "d", "c", "n", "e", UrlFragments.twSuffix());
    }


    /**
     * Only ordinal() is used, so the numbers run ALL=0, Financia=1, Market=2, Chips=3, STOCK=4,
     * Global=5, Option=6, Others=7. Reordering or inserting constants changes the category number
     * sent to the server.
     */
    enum NEWS_CATEGORY_ID {
        NEWS_CATEGORY_PARA_ALL,
        NEWS_CATEGORY_PARA_Financia,
        NEWS_CATEGORY_PARA_Market,
        NEWS_CATEGORY_PARA_Chips,
        NEWS_CATEGORY_PARA_STOCK,
        NEWS_CATEGORY_PARA_Global,
        NEWS_CATEGORY_PARA_Option,
        NEWS_CATEGORY_PARA_Others;
    }

}
