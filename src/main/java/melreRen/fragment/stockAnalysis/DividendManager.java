package melreRen.fragment.stockAnalysis;

import android.content.Context;

import httpRequester.FDC.FdcDataLoader;
import util.log.Logger;

/**
 * Static entry for the FDC content requests of the analysis, after-market, region and tendency
 * pages, sent through the quote service's FDC loader, whose replies reach the pages through the
 * service's event dispatcher. The ETF region list is the one whose address the first commit holds
 * (FDCRequestUri.etfListUrl); for the others it names no address or reply format, so each is
 * logged as not available and the page shows no rows. The broker ranking goes to the FDC page
 * brk001_wtw (FDCRequestUri.brokerOverBsUrl).
 */
public class DividendManager {
    private static final String TAG = "DividendManager";
    private static FdcDataLoader loader;

    /** The quote service hands its FDC loader on when it starts. */
    public static void setLoader(FdcDataLoader fdcLoader) {
        loader = fdcLoader;
    }

    private static void notAvailable(String request, String symbol) {
        Logger.info(TAG, request + "(" + symbol + "): not available");
    }

    public static void loadDividends(Context context, String symbolId) {
        notAvailable("loadDividends", symbolId);
    }

    public static void requestBrokerOverBs(Context context, String symbolId, int dayType) {
        if (loader == null)
            notAvailable("requestBrokerOverBs", symbolId);
        else
            loader.loadBrokerOverBs(symbolId, dayType);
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
        if (loader == null)
            notAvailable("requestRegionList", "");
        else
            loader.loadEtfList();
    }

    /** Cancels the outstanding broker ranking request. */
    public static void cancelRequest() {
        if (loader != null)
            loader.cancelBrokerOverBs();
    }
}
