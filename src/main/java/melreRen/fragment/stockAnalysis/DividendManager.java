package melreRen.fragment.stockAnalysis;

import android.content.Context;

import util.log.Logger;

/**
 * Static entry for the FDC content requests of the analysis, after-market, region and tendency
 * pages. The callers pass no listener and the first commit names no static route from here to
 * their callbacks (replies reach pages only through the quote service's event dispatcher), so each
 * request is logged as not available and the page's own timeout shows its no-data message.
 */
public class DividendManager {
    private static final String TAG = "DividendManager";

    private static void notAvailable(String request, String symbol) {
        Logger.info(TAG, request + "(" + symbol + "): not available");
    }

    public static void loadDividends(Context context, String symbolId) {
        notAvailable("loadDividends", symbolId);
    }

    public static void requestBrokerOverBs(Context context, String symbolId, int dayType) {
        notAvailable("requestBrokerOverBs", symbolId);
    }

    public static void requestRelation(String symbolId) {
        notAvailable("requestRelation", symbolId);
    }

    public static void requestStocks() {
        notAvailable("requestStocks", "");
    }

    public static void requestComments() {
        notAvailable("requestComments", "");
    }

    public static void requestTopics() {
        notAvailable("requestTopics", "");
    }

    public static void requestOtcInstitutionalTrading() {
        notAvailable("requestOtcInstitutionalTrading", "");
    }

    public static void requestListedInstitutionalTrading() {
        notAvailable("requestListedInstitutionalTrading", "");
    }

    public static void requestOtcMarginBalance() {
        notAvailable("requestOtcMarginBalance", "");
    }

    public static void requestListedMarginBalance() {
        notAvailable("requestListedMarginBalance", "");
    }

    public static void requestRegionList() {
        notAvailable("requestRegionList", "");
    }

    /** Nothing is outstanding, so there is nothing to cancel. */
    public static void cancelRequest() {
    }
}
