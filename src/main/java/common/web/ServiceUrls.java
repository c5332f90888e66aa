package common.web;

import urlconst.UrlFragments;

/**
 * Addresses of the back ends and web pages the app opens. The query server, FDC content server,
 * message server, statement signature API and web page bases are settings: the system properties
 * "broker.qs.url", "broker.fdc.url", "broker.msg.url", "broker.sign.url" and "broker.web.url", when
 * set, replace the built-in hosts (e.g. http://127.0.0.1:port/...).
 */
public class ServiceUrls extends UrlFragments {

    private static String setting(String key) {
        String value = System.getProperty(key);
        return (value == null || value.isEmpty()) ? null : value;
    }

    private static String host(boolean secure, String name) {
        return String.format("%s://%s.broker.example", secure ? httpsScheme() : httpScheme(), name);
    }

    /**
     * Host of the broker's web pages; the setting "broker.web.url", as the online-service pages follow.
     */
    private static String webHost(String name) {
        String local = setting("broker.web.url");
        return local != null ? local : host(true, name);
    }

    /**
     * Query server (QS) that answers whether the service may be used and names the trading host.
     */
    public static String getQueryUrl(boolean isReady) {
        String local = setting("broker.qs.url");
        if (local != null)
            return local;
        return String.format("%s/qs/%s.%s", host(true, isReady ? "qs" : "qs-test"), "query", ashxExt());
    }

    /**
     * Base of the FDC content server; FDCRequestUri appends the query.
     */
    public static String getFdcUrl() {
        return setting("broker.fdc.url");
    }

    /**
     * Domain of the message server; serverType 0 is production, any other value the test site.
     */
    public static String getServerUrl(int serverType) {
        String local = setting("broker.msg.url");
        if (local != null)
            return local;
        return host(true, 0 == serverType ? "parc" : "parc-test");
    }

    /**
     * Base of the e-statement signature API that StatementSignatureLoader asks after login.
     */
    public static String getStatementSignatureUrl() {
        String local = setting("broker.sign.url");
        return local != null ? local : "https://api.example/StatementSignature";
    }

    /**
     * Label shown for a push site: the host of that site's message server.
     */
    public static String getSiteName(int site) {
        String url = getServerUrl(site);
        return url.substring(url.indexOf("://") + 3);
    }

    public static String getQuotaUrl(boolean isReady) {
        return String.format("%s/quota/index.%s", webHost(isReady ? "web" : "web-test"), aspxExt());
    }

    public static String getStatementUrl(boolean isReady) {
        return String.format("%s/statement/index.%s", webHost(isReady ? "web" : "web-test"), aspxExt());
    }

    public static String getQuotaAdjustUrl(String accountId) {
        return String.format("%s/quota/adjust.%s?id=%s", webHost("web"), aspxExt(), accountId);
    }

    public static String getPrepayUrl(String accountId) {
        return String.format("%s/prepay/index.%s?id=%s", webHost("web"), aspxExt(), accountId);
    }

    /**
     * Bank balance help page of the given environment (true = production).
     */
    public static String buildUrl(boolean isReady) {
        return String.format("%s/bank/balance.%s", webHost(isReady ? "web" : "web-test"), htmlExt());
    }

    /**
     * Account balance help page named by a page key.
     */
    public static String resolveUrl(String key) {
        return String.format("%s/balance/%s.%s", webHost("web"), key, htmlExt());
    }
}
