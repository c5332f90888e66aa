/*
 * Gives callers one object that starts and cancels every FDC request. Each load method builds its
 * URL with FDCRequestUri and passes it, together with the loader kept from the previous call of
 * that kind, to the matching loader class's static load. It then stores whatever loader comes back
 * in that kind's field. All results reach the single ResultListener given to the constructor as an
 * event id plus data. Each call supplies a pair of event ids, and several kinds share ids, so the
 * listener must know which requests are outstanding to tell results apart.
 */
package httpRequester.FDC;

import android.content.Context;

import httpRequester.FDC.loader.BrokerOverBsLoader;
import httpRequester.FDC.loader.EtfListLoader;
import httpRequester.FDC.loader.EtfQuoteLoader;
import httpRequester.FDC.loader.FuturesDetailLoader;
import httpRequester.FDC.loader.FuturesLoader;
import httpRequester.FDC.loader.GoodsLoader;
import httpRequester.FDC.loader.HkStockLoader;
import httpRequester.FDC.loader.InstitutionalTradeLoader;
import httpRequester.FDC.loader.MarginBalanceLoader;
import httpRequester.FDC.loader.InstitutionRankLoader;
import httpRequester.FDC.loader.NewsContentLoader;
import httpRequester.FDC.loader.NewsListLoader;
import httpRequester.FDC.loader.NewsListVerLoader;
import httpRequester.FDC.loader.RelationLoader;
import httpRequester.FDC.loader.StockInfoLoader;
import httpRequester.FDC.loader.TickQuoteLoader;
import httpRequester.FDC.loader.TitleNewsLoader;
import httpRequester.FDC.loader.UsStockLoader;

/**
 * FDC data loader: builds the request URLs and starts the matching loaders.
 */
public class FdcDataLoader {
    /**
     * event_id is one of the numbers that the load and refresh methods pass with their request;
     * the type of data depends on the loader class that reports it.
     */
    public interface ResultListener {
        void onResult(int event_id, Object data);
    }

    /**
     * Set once by the constructor and handed to every loader, so all results for this instance
     * arrive at the same callback.
     */
    private ResultListener listener;
    private StockInfoLoader stockInfoLoader;
    /**
     * Holds a NewsListVerLoader despite its name; only loadNewsList and cancelNewsList use it,
     * while the per-category fields below hold NewsListLoader.
     */
    private NewsListVerLoader newsListLoader;
    private NewsContentLoader newsContentLoader;
    private TitleNewsLoader titleNewsLoader;
    private TickQuoteLoader tickQuoteLoader;
    /**
     * There is one field per category except ALL. A category's load and refresh methods share its
     * field, so a refresh receives the loader left by an earlier load and the reverse.
     */
    private NewsListLoader financeNewsLoader;
    private NewsListLoader marketNewsLoader;
    private NewsListLoader chipsNewsLoader;
    private NewsListLoader stockNewsLoader;
    private NewsListLoader globalNewsLoader;
    private NewsListLoader optionNewsLoader;
    private NewsListLoader othersNewsLoader;
    private HkStockLoader hkStockLoader;
    private UsStockLoader usStockLoader;
    private GoodsLoader goodsLoader;
    private EtfQuoteLoader etfQuoteLoader;
    private FuturesLoader futuresLoader;
    private EtfListLoader etfListLoader;
    private FuturesDetailLoader futuresDetailLoader;
    /**
     * Listed and OTC trade keep separate loaders but share 5130 as their second event id, so only
     * the first id tells the two markets apart.
     */
    private InstitutionalTradeLoader listedTradeLoader;
    private InstitutionalTradeLoader otcTradeLoader;
    private MarginBalanceLoader listedMarginLoader;
    private MarginBalanceLoader otcMarginLoader;
    private InstitutionRankLoader foreignRankLoader;
    private InstitutionRankLoader trustRankLoader;
    private InstitutionRankLoader dealerRankLoader;
    private RelationLoader relationLoader;
    private BrokerOverBsLoader brokerOverBsLoader;

    /**
     * No request starts here; every loader field stays null until its kind is first loaded.
     */
    public FdcDataLoader(ResultListener resultListener) {
        listener = resultListener;
    }

    /**
     * Replaces etfQuoteLoader with the returned loader, so cancelEtfQuote later acts on the most
     * recent request.
     */
    public void loadEtfQuote(String symbol) {
        etfQuoteLoader = EtfQuoteLoader.load(etfQuoteLoader, FDCRequestUri.etfQuoteUrl(symbol),
                5154, 5155, listener);
    }

    /**
     * path_id only shapes the URL (see FDCRequestUri.futuresUrl) and is not passed to the loader.
     */
    public void loadFutures(byte path_id, String code) {
        futuresLoader = FuturesLoader.load(futuresLoader, FDCRequestUri.futuresUrl(path_id, code),
                5152, 5153, listener );
    }

    public void loadFuturesDetail(String symbol) {
        futuresDetailLoader = FuturesDetailLoader.load(futuresDetailLoader, FDCRequestUri.futuresDetailUrl(symbol),
                5158, 5159, listener );
    }

    public void loadEtfList() {
        etfListLoader = EtfListLoader.load(etfListLoader, FDCRequestUri.etfListUrl(),
                5156, 5157, listener );
    }

    /**
     * "TSE" and "OTC" become the S parameter of the same endpoint; this listed call reports 5109.
     */
    public void loadListedInstitutionalTrade() {
        listedTradeLoader = InstitutionalTradeLoader.load(listedTradeLoader, FDCRequestUri.institutionalTradeUrl("TSE"),
                5109, 5130, listener );
    }

    public void loadOtcInstitutionalTrade() {
        otcTradeLoader = InstitutionalTradeLoader.load(otcTradeLoader, FDCRequestUri.institutionalTradeUrl("OTC"),
                5103, 5130, listener );
    }

    public void loadListedMarginBalance() {
        listedMarginLoader = MarginBalanceLoader.load(listedMarginLoader, FDCRequestUri.marginBalanceUrl("TSE"),
                5107, 5132, listener );
    }

    /**
     * Unlike the listed margin call, which shares 5132, the OTC margin call has its own second id,
     * 5114.
     */
    public void loadOtcMarginBalance() {
        otcMarginLoader = MarginBalanceLoader.load(otcMarginLoader, FDCRequestUri.marginBalanceUrl("OTC"),
                5113, 5114, listener );
    }

    // the after-market rank tabs take a failure as an empty list: null on the success event
    public void loadForeignRank() {
        // Both event ids are 5105, so the listener sees success and the empty-list case under one
        // id and must check for null data.
        foreignRankLoader = InstitutionRankLoader.load(foreignRankLoader, FDCRequestUri.institutionRankUrl("FOREIGN"),
                5105, 5105, listener );
    }

    public void loadTrustRank() {
        trustRankLoader = InstitutionRankLoader.load(trustRankLoader, FDCRequestUri.institutionRankUrl("TRUST"),
                5115, 5115, listener );
    }

    public void loadDealerRank() {
        dealerRankLoader = InstitutionRankLoader.load(dealerRankLoader, FDCRequestUri.institutionRankUrl("DEALER"),
                5111, 5111, listener );
    }

    public void loadRelation(String symbol) {
        relationLoader = RelationLoader.load(relationLoader, FDCRequestUri.relationUrl(symbol),
                5170, 5171, listener );
    }

    /**
     * days is used twice, in the URL's D parameter and as an argument to the loader. The second
     * id, 5134, is also the second id of every refresh*News call, so those responses collide at
     * the listener.
     */
    public void loadBrokerOverBs(String symbol, int days) {
        brokerOverBsLoader = BrokerOverBsLoader.load(brokerOverBsLoader, FDCRequestUri.brokerOverBsUrl(symbol, days),
                days, 5172, 5134, listener );
    }

    /**
     * Passes the stored loader, which is null if loadBrokerOverBs has never run; how that case is
     * handled is up to BrokerOverBsLoader.cancel.
     */
    public void cancelBrokerOverBs() {
        BrokerOverBsLoader.cancel(brokerOverBsLoader);
    }

    /**
     * path_id 21 or 31 makes even this HK call request the US-market form of the URL (see
     * FDCRequestUri.hkStockUrl).
     */
    public void loadHkStocks(byte path_id, String symbol) {
        hkStockLoader = HkStockLoader.load(hkStockLoader, FDCRequestUri.hkStockUrl(path_id, symbol),
                5137, 5138, listener );
    }

    public void loadUsStocks(byte path_id, String symbol) {
        usStockLoader = UsStockLoader.load(usStockLoader, FDCRequestUri.usStockUrl(path_id, symbol),
                5139, 5140, listener );
    }

    public void loadGoods(String symbol) {
        goodsLoader = GoodsLoader.load(goodsLoader, FDCRequestUri.goodsUrl(symbol),
                5150, 5151, listener );
    }

    /**
     * The symbol goes both into the URL and directly to the loader, and the context is forwarded
     * for the loader's use.
     */
    public void loadTitleNews(Context context, String symbol) {
        titleNewsLoader = TitleNewsLoader.load(context, titleNewsLoader, symbol, FDCRequestUri.titleNewsUrl(symbol),
                5119, 5120, listener );
    }

    /**
     * Uses the twnewslist URL with NewsListVerLoader, which is separate from the per-category
     * NewsListLoader fields.
     */
    public void loadNewsList(Context context, String symbol) {
        newsListLoader = NewsListVerLoader.load(context, newsListLoader, FDCRequestUri.twNewsListUrl(symbol),
                5121, 5122, listener );
    }

    public void loadNewsContent(Context context, String ymd, String src, String sn) {
        newsContentLoader = NewsContentLoader.load(context, newsContentLoader, FDCRequestUri.newsContentUrl(ymd, src, sn),
                5123, 5124, listener );
    }

    public void cancelEtfQuote() {
        EtfQuoteLoader.cancel(etfQuoteLoader);
    }

    public void cancelFutures() {
        FuturesLoader.cancel(futuresLoader);
    }

    /**
     * Cancels only the stored tick loader; the interval it was started with plays no part here.
     */
    public void cancelTickQuote() {
        TickQuoteLoader.cancel(tickQuoteLoader);
    }

    public void cancelStockInfo() {
        StockInfoLoader.cancel(stockInfoLoader);
    }

    public void cancelHkStocks() {
        HkStockLoader.cancel(hkStockLoader);
    }

    public void cancelUsStocks() {
        UsStockLoader.cancel(usStockLoader);
    }

    public void cancelGoods() {
        GoodsLoader.cancel(goodsLoader);
    }

    public void cancelTitleNews() {
        TitleNewsLoader.cancel(titleNewsLoader);
    }

    public void cancelNewsList() {
        NewsListVerLoader.cancel(newsListLoader);
    }

    public void cancelNewsContent() {
        NewsContentLoader.cancel(newsContentLoader);
    }

    /**
     * interval is not part of the URL; it is handed to TickQuoteLoader, which decides how it is
     * used.
     */
    public void loadTickQuote(Context context, String symbol, int interval) {
        tickQuoteLoader = TickQuoteLoader.load(context, tickQuoteLoader, FDCRequestUri.tickUrl(symbol),
                interval, 5143, 5144, listener );
    }

    /**
     * catId is 3 here and is passed both as tv in the URL and to the loader. All seven load*News
     * methods share 5135/5136, so catId is the only per-category value the loader receives.
     */
    public void loadChipsNews(Context context, String symbol, int version, int maxVer) {
        int catId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Chips.ordinal();
        chipsNewsLoader = NewsListLoader.load(context, chipsNewsLoader, FDCRequestUri.newsSourceListVerUrl(symbol, maxVer, version, catId),
                catId, 5135, 5136, listener );
    }

    /**
     * For example, version 7 and maxVer 200 give "...&maxver=200&tk=7&tv=1", since Financia has
     * ordinal 1.
     */
    public void loadFinanceNews(Context context, String symbol, int version, int maxVer) {
        int catId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Financia.ordinal();
        financeNewsLoader = NewsListLoader.load(context, financeNewsLoader, FDCRequestUri.newsSourceListVerUrl(symbol, maxVer, version, catId),
                catId, 5135, 5136, listener );
    }

    public void loadGlobalNews(Context context, String symbol, int version, int maxVer) {
        int catId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Global.ordinal();
        globalNewsLoader = NewsListLoader.load(context, globalNewsLoader, FDCRequestUri.newsSourceListVerUrl(symbol, maxVer, version, catId),
                catId, 5135, 5136, listener );
    }

    public void loadMarketNews(Context context, String symbol, int version, int maxVer) {
        int catId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Market.ordinal();
        marketNewsLoader = NewsListLoader.load(context, marketNewsLoader, FDCRequestUri.newsSourceListVerUrl(symbol, maxVer, version, catId),
                catId, 5135, 5136, listener );
    }

    public void loadOptionNews(Context context, String symbol, int version, int maxVer) {
        int catId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Option.ordinal();
        optionNewsLoader = NewsListLoader.load(context, optionNewsLoader, FDCRequestUri.newsSourceListVerUrl(symbol, maxVer, version, catId),
                catId, 5135, 5136, listener );
    }

    public void loadOthersNews(Context context, String symbol, int version, int maxVer) {
        int catId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Others.ordinal();
        othersNewsLoader = NewsListLoader.load(context, othersNewsLoader, FDCRequestUri.newsSourceListVerUrl(symbol, maxVer, version, catId),
                catId, 5135, 5136, listener );
    }

    public void loadStockNews(Context context, String symbol, int version, int maxVer) {
        int catId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_STOCK.ordinal();
        stockNewsLoader = NewsListLoader.load(context, stockNewsLoader, FDCRequestUri.newsSourceListVerUrl(symbol, maxVer, version, catId),
                catId, 5135, 5136, listener );
    }


    /**
     * Asks by position (sn, dir) instead of by maximum version and reports 5133/5134. It reuses
     * chipsNewsLoader, so it receives the loader left by any earlier loadChipsNews.
     */
    public void refreshChipsNews(Context context, String symbol, int version, int sn, int dir) {
        int catId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Chips.ordinal();
        chipsNewsLoader = NewsListLoader.load(context, chipsNewsLoader, FDCRequestUri.newsSourceListUrl(symbol, sn, dir, version, catId),
                catId, 5133, 5134, listener );
    }

    public void refreshFinanceNews(Context context, String symbol, int version, int sn, int dir) {
        int catId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Financia.ordinal();
        financeNewsLoader = NewsListLoader.load(context, financeNewsLoader, FDCRequestUri.newsSourceListUrl(symbol, sn, dir, version, catId),
                catId, 5133, 5134, listener );
    }

    public void refreshGlobalNews(Context context, String symbol, int version, int sn, int dir) {
        int catId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Global.ordinal();
        globalNewsLoader = NewsListLoader.load(context, globalNewsLoader, FDCRequestUri.newsSourceListUrl(symbol, sn, dir, version, catId),
                catId, 5133, 5134, listener );
    }

    public void refreshMarketNews(Context context, String symbol, int version, int sn, int dir) {
        int catId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Market.ordinal();
        marketNewsLoader = NewsListLoader.load(context, marketNewsLoader, FDCRequestUri.newsSourceListUrl(symbol, sn, dir, version, catId),
                catId, 5133, 5134, listener );
    }

    public void refreshOptionNews(Context context, String symbol, int version, int sn, int dir) {
        int catId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Option.ordinal();
        optionNewsLoader = NewsListLoader.load(context, optionNewsLoader, FDCRequestUri.newsSourceListUrl(symbol, sn, dir, version, catId),
                catId, 5133, 5134, listener );
    }

    public void refreshOthersNews(Context context, String symbol, int version, int sn, int dir) {
        int catId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Others.ordinal();
        othersNewsLoader = NewsListLoader.load(context, othersNewsLoader, FDCRequestUri.newsSourceListUrl(symbol, sn, dir, version, catId),
                catId, 5133, 5134, listener );
    }

    /**
     * STOCK has ordinal 4, so tv=4 is sent and catId 4 is passed to the loader.
     */
    public void refreshStockNews(Context context, String symbol, int version, int sn, int dir) {
        int catId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_STOCK.ordinal();
        stockNewsLoader = NewsListLoader.load(context, stockNewsLoader, FDCRequestUri.newsSourceListUrl(symbol, sn, dir, version, catId),
                catId, 5133, 5134, listener );
    }

    /**
     * The loader receives the context as well as the URL, and the symbol reaches the server as id
     * with ".TW" appended.
     */
    public void loadStockInfo(Context context, String symbol) {
        stockInfoLoader = StockInfoLoader.load(context, stockInfoLoader, FDCRequestUri.stockInfoUrl(symbol),
                5141, 5142, listener );
    }
}
