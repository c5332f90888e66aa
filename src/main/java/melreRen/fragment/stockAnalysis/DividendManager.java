package melreRen.fragment.stockAnalysis;

import android.content.Context;

import httpRequester.FDC.FdcDataLoader;
import util.log.Logger;

/**
 * Static entry for the FDC content requests of the analysis, after-market, region and tendency
 * pages, sent through the quote service's FDC loader, whose replies reach the pages through the
 * service's event dispatcher. The ETF region list is the one whose address is known
 * (FDCRequestUri.etfListUrl). The after-market trading and margin pages ask by market (TSE/OTC,
 * institutionalTradeUrl, marginBalanceUrl), the top-30 tabs institutionRankUrl, the industry chain
 * relationUrl and the broker ranking brokerOverBsUrl: pages named here, as no address is known
 * for them. The tendency charts' dividends have no reader on their page and are logged as not available.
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
        if (loader == null)
            notAvailable("requestRelation", symbolId);
        else
            loader.loadRelation(symbolId);
    }

    public static void requestStocks() {
        if (loader == null)
            notAvailable("requestStocks", "");
        else
            loader.loadForeignRank();
    }

    public static void requestComments() {
        if (loader == null)
            notAvailable("requestComments", "");
        else
            loader.loadTrustRank();
    }

    public static void requestTopics() {
        if (loader == null)
            notAvailable("requestTopics", "");
        else
            loader.loadDealerRank();
    }

    public static void requestOtcInstitutionalTrading() {
        if (loader == null)
            notAvailable("requestOtcInstitutionalTrading", "");
        else
            loader.loadOtcInstitutionalTrade();
    }

    public static void requestListedInstitutionalTrading() {
        if (loader == null)
            notAvailable("requestListedInstitutionalTrading", "");
        else
            loader.loadListedInstitutionalTrade();
    }

    public static void requestOtcMarginBalance() {
        if (loader == null)
            notAvailable("requestOtcMarginBalance", "");
        else
            loader.loadOtcMarginBalance();
    }

    public static void requestListedMarginBalance() {
        if (loader == null)
            notAvailable("requestListedMarginBalance", "");
        else
            loader.loadListedMarginBalance();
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
