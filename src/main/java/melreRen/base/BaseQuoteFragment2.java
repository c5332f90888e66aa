/*
 * Gives fragments one base that answers both presenter callbacks and broker listener events, with
 * an empty default for most handlers so a subclass overrides only the ones it needs. The
 * constructor builds an MBkPresenter; onResume attaches it to the activity, onPause detaches it,
 * and refreshPage refreshes it before walking the child fragments. The broker hands over its query
 * object and callback session through onBrokerInitialized, which creates the QuoteService that
 * onFailed and onSessionChanged later use. Listener events near the end are passed on to
 * differently named hooks. Three abstract hooks let subclasses react to service state.
 */
package melreRen.base;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.request.DealInfo;
import com.midero.aBkManager.request.MarginInfo;
import com.midero.aBkManager.request.ItemDataReply;
import com.midero.aBkManager.request.OrderInfo;
import com.midero.aBkManager.request.PositionInfo;
import com.midero.aBkManager.request.Packet;
import httpRequester.FDC.item.FdcNewsInfo;
import com.midero.aBkManager.request.RecordSet;
import com.midero.aBkManager.request.SeriesReply;
import com.midero.aBkManager.request.SymbolListResult;
import com.midero.aBkManager.status.StatusInfo;

import httpRequester.FDC.item.FdcChartInfo;
import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.FdcQuoteResponse;
import httpRequester.content.item.FdcFileInfo;
import httpRequester.FDC.item.FdcAnalysisInfo;
import httpRequester.FDC.item.NewsItem;
import httpRequester.FDC.item.StockAnalysisSBInfo;
import httpRequester.FDC.item.StockAnalysisSSRQInfo;
import httpRequester.FDC.item.BrokerOverBsResult;
import httpRequester.industry.item.IndustryChainInfo;
import httpRequester.FDC.item.media.FdcAudioInfo;
import httpRequester.market.item.FdcCategoryList;
import httpRequester.FDC.item.media.FdcPictureInfo;
import httpRequester.FDC.item.media.FdcVideoInfo;
import httpRequester.FDC.item.media.FdcCategoryInfo;
import httpRequester.model.afterMarket.InstitutionalTradeItem;
import httpRequester.data.rank.RankItem;
import httpRequester.model.afterMarket.MarginBalanceItem;
import com.midero.aBkManager.request.AuthInfo;
import httpRequester.FDC.item.DividendResponse;
import httpRequester.FDC.item.region.RegionListResponse;
import httpRequester.market.item.MarketDataResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import renvaTra.broker.BrokerCallbacks;
import renvaTra.broker.BrokerQueries;
import renvaTra.events.BrokerListener;

/**
 * Serves as the callback for its own presenter and as a broker listener, so one instance receives
 * events from both sources on the same object.
 */
public abstract class BaseQuoteFragment2 extends Fragment  implements MBkPresenter.PresenterCallback , BrokerListener {
    /**
     * Created in the constructor and never reassigned, so it is non-null for the whole life of the
     * fragment, including before attach.
     */
    protected MBkPresenter presenter;
    /**
     * Replaced with a new QuoteService on every onBrokerInitialized call, so a second
     * initialization drops the service created by the first.
     */
    protected QuoteService quoteManager = null;

    /**
     * Assigned together with quoteManager in onBrokerInitialized; it stays null until that call
     * arrives.
     */
    protected BrokerCallbacks serviceSession;

    /**
     * Passes this fragment for both presenter constructor arguments. The presenter therefore
     * exists before onAttach, but it is only attached to an activity in onResume.
     */
    public BaseQuoteFragment2() {
        this.presenter = new MBkPresenter(this, this);
    }

    /**
     * Each child's refreshPage refreshes that child's presenter and then its own children, so one
     * call reaches the whole nested tree depth first. Example: page A holding B, which holds C,
     * refreshes A's children B and then C.
     */
    protected void refreshChildPages() {
        Fragment mChildF;
        // A missing or empty child collection is not an error; the method just returns. A page
        // not yet attached has no child manager.
        if (this.getHost()==null)
            return ;
        if (this.getChildFragmentManager().getFragments()==null)
            return;
        if (this.getChildFragmentManager().getFragments().isEmpty())
            return;
        // Null entries, children that are detached or being removed, and children that are not
        // BaseQuoteFragment2 are skipped. Only BaseQuoteFragment2 children are refreshed.
        for (Iterator iterator = this.getChildFragmentManager().getFragments().iterator(); iterator.hasNext(); ) {
            if((mChildF = (Fragment) iterator.next())==null)
                continue;
            if(mChildF.isDetached())
                continue;
            if(mChildF.isRemoving())
                continue;
            if(!(mChildF instanceof BaseQuoteFragment2))
                continue;
            ((BaseQuoteFragment2)mChildF).refreshPage();
        }
    }

    /**
     * Empty by default; subclasses that care about the market closing override it.
     */
    @Override
    public void onMarketClosed() {

    }
    /**
     * Called by onFailed right after quoteManager.reset().
     */
    protected abstract void onDataLoaded();
    /**
     * Called by onSessionChanged right after quoteManager.refresh().
     */
    protected abstract void onDataUnloaded();
    /**
     * Called by onDataAvailable, with no state change before it.
     */
    protected abstract void onRefresh2();
    /**
     * Refreshes the presenter before the children, so a parent's data request goes out before
     * those of the pages nested inside it.
     */
    public void refreshPage()
    {

        this.presenter.refresh();
        this.refreshChildPages();
    }

    @Override
    public void onNewsDetailLoaded(FdcNewsInfo data) {

    }

    @Override
    public void onVideoLoaded(FdcVideoInfo list) {

    }

    @Override
    public void onAudioLoaded(FdcAudioInfo audioItem) {

    }

    /**
     * Hook reached through onQuoteResponse; a subclass overrides this, not the listener method, to
     * see quote responses.
     */
    public void onStatusChanged(FdcQuoteResponse data) {

    }


    @Override
    public void onSummaryLoaded(DividendResponse d) {
    }

    @Override
    public void onListReceived(List<NewsItem> newsList) {}

    /**
     * Hook reached through onMoreNewsReceived with the same list.
     */
    public void onTableReceived(List<NewsItem> data) {}

    @Override
    public void onFailed() {
            // quoteManager is only assigned in onBrokerInitialized, so this callback needs a prior bind.
            // Otherwise the dereference throws. The state is marked before the subclass hook runs,
            // so the hook sees the updated state.
            this.quoteManager.reset();
            this. onDataLoaded();
    }
    @Override
    public void onSessionChanged() {
            // Same precondition as onFailed: onBrokerInitialized must have run first. The state is
            // updated before onDataUnloaded is called.
            this.quoteManager.refresh();
            this.onDataUnloaded();
    }

    @Override
    public void onDataAvailable() {

            // Unlike onFailed and onSessionChanged, this touches no quoteManager state, so it
            // works before onBrokerInitialized.
            this.onRefresh2();
    }

    @Override
    public void onDailyNewsLoaded(int current, ArrayList<FDCDailyNewsItem> data) {}



    @Override
    public void onSizeChanged(int current, int all) {

    }



    @Override
    public void onBrokerInitialized(BrokerQueries broker, BrokerCallbacks brokerCallbacks) {
        // Both fields are set together, and QuoteService is built from the broker query object
        // passed in here.
        this.serviceSession=brokerCallbacks;
        this.quoteManager = new QuoteService(broker);


    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is detached only after the superclass step has completed. This must stay
        // paired with the attach in onResume.
        this.presenter.detach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is attached after the superclass step, using getActivity(). Detaching in onPause and
        // attaching here must stay balanced, or the presenter can be attached twice.
        this.presenter.attach(this.getActivity());

    }

    @Override
    public void onHeadlinesLoaded(Vector<Object> list) {

    }

    @Override
    public void onErrorCode(int code) {

    }

    /**
     * Hook reached through onMessageReceived with the same string.
     */
    public void onMessage(String message) {

    }

    /**
     * Hook reached through onSymbolsReady.
     */
    public void onOpened() {

    }

    /**
     * Hook reached through onReconnecting.
     */
    public void onClosed() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Hook reached through onSessionExpired.
     */
    public void onRetry() {

    }

    @Override
    public void onCodeUpdated(byte market, String code) {

    }

    @Override
    public void onBalanceUpdated(Packet data) {

    }

    @Override
    public void onAccountSelected(byte market, String code) {

    }

    @Override
    public void onDealUpdated(DealInfo data) {

    }

    @Override
    public void onOrderUpdated(OrderInfo data) {

    }

    @Override
    public void onPositionUpdated(PositionInfo data) {

    }

    @Override
    public void onMarginUpdated(MarginInfo data) {

    }

    @Override
    public void onItemReceived(StockAnalysisSBInfo data) {

    }

    @Override
    public void onFeedLoaded(StockAnalysisSSRQInfo data) {

    }

    @Override
    public void onRatingLoaded(List<Object> list) {

    }

    @Override
    public void onAlertsLoaded(List<Object> list) {

    }

    @Override
    public void onRecordsLoaded(Vector<MarginBalanceItem> list) {

    }

    @Override
    public void onReportsLoaded(Vector<MarginBalanceItem> list) {

    }

    /**
     * Hook reached through onRecoveryStarted.
     */
    public void onEmpty() {

    }

    /**
     * Hook reached through onSettingsChanged.
     */
    public void onSubscribed() {

    }

    public void onItemLoadFailed() {

    }

    public void onDetailLoaded(int dayType, BrokerOverBsResult data) {

    }

    public void onCategoryLoadFailed() {

    }

    public void onCategoryLoaded(IndustryChainInfo data) {

    }

    @Override
    public void onSearchResult(RegionListResponse list) {

    }

    @Override
    public void onStocksLoaded(Vector<RankItem> list) {

    }

    @Override
    public void onSourcesLoaded(Vector<InstitutionalTradeItem> list) {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onFileLoaded(FdcFileInfo data) {

    }

    @Override
    public void onCleared() {

    }


    @Override
    public void onNewsUpdated(FdcNewsInfo s) {

    }

    @Override
    public void onNoticeUpdated(AuthInfo notice) {

    }

    @Override
    public void onQuoteUpdated(RecordSet data) {

    }

    @Override
    public void onCategoryLoaded(FdcCategoryList data) {

    }

    @Override
    public void onPictureLoaded(FdcPictureInfo data) {

    }

    @Override
    public void onListUpdated(byte market, String symbol, ArrayList<Integer> value) {

    }

   @Override
    public void onAlertsCleared() {

    }

    @Override
    public void onRequestFailed(int position) {

    }

    @Override
    public void onCommentsLoaded(Vector<RankItem> list) {

    }

    @Override
    public void onChartLoaded(int index, FdcChartInfo data) {

    }

    @Override
    public void onAnalysisLoaded(FdcAnalysisInfo data) {

    }

    @Override
    public void onHeaderLoaded() {

    }

    @Override
    public void onPagedNewsLoaded(int page, ArrayList<FDCDailyNewsItem> items) {

    }

    @Override
    public void onCategoryChanged(FdcCategoryInfo data) {

    }

    public void reload() {

    }

    @Override
    public void onHistoryLoaded() {

    }

    @Override
    public void onMarketOpened() {

    }

    @Override
    public void onTopicsLoaded(Vector<RankItem> list) {

    }

    @Override
    public void onSubjectsLoaded(Vector<InstitutionalTradeItem> list) {

    }

    @Override
    public void onCountUpdated(int progress) {

    }

    @Override
    public void onFlagUpdated(byte flag, String type, int  value, byte  code) {

    }

    @Override
    public void onTradeUpdated(SymbolListResult tradingData) {

    }

    @Override
    public void onStatusUpdated(byte name, StatusInfo status) {

    }

    /**
     * Hook reached through onConnecting.
     */
    public void onReady() {

    }

    /**
     * Hook reached through onSubscriptionsCleared.
     */
    public void onSyncComplete() {

    }

    @Override
    public void onRankUpdated(SeriesReply result) {

    }

    @Override
    public void onChangeRequested(byte exchange, String symbol) {

    }

    @Override
    public void onReportUpdated(ItemDataReply data) {

    }

    @Override
    public void onLevelUpdated(byte code, String value, int  index) {

    }

    @Override
    public void onDeleted(byte exchange, String symbol) {

    }

    @Override
    public void onReset() {

    }

    /**
     * Hook reached through onIndexListReceived; the market, symbol and list are passed through
     * unchanged.
     */
    public void onRangeUpdated(byte market, String data, ArrayList<Integer> value) {

    }

    /**
     * Hook reached through onSymbolAdded with the same market and id.
     */
    public void onClear(byte market, String id) {

    }

    @Override
    public void onListCleared() {

    }

    @Override
    public void onNetworkStateChanged(boolean value) {

    }

    @Override
    public void onRefresh(byte exchange, String data) {

    }

    @Override
    public void onNewsCleared() {

    }

    @Override
    public void onMarketTimeUpdated() {

    }

    /**
     * Hook reached through onServerBusy.
     */
    public void onFirstPage() {

    }

    @Override
    public void onHeartbeat() {

    }

    @Override
    public void onMarketDataLoaded(MarketDataResponse data) {

    }

    @Override
    public void onLoginStarted() {

    }

    @Override
    public void onStockNewsLoaded() {

    }

    /**
     * Hook reached through onRecoveryFinished.
     */
    public void onDismissed() {

    }

    @Override
    public void onLoggedOut() {

    }

    @Override
    public void onKickedOut() {

    }

    /**
     * Hook reached through onQuotesCleared.
     */
    public void onCancelled() {

    }

    // Events the dispatcher delivers under the listener names, passed on to the hooks these
    // fragments override.
    @Override
    public void onIndexListReceived(byte market, String data, ArrayList<Integer> value) {
        // Keeps the argument order, so an override of onRangeUpdated receives exactly what the
        // dispatcher sent.
        onRangeUpdated(market, data, value);
    }

    @Override
    public void onSymbolAdded(byte market, String id) {
        onClear(market, id);
    }

    @Override
    public void onQuoteResponse(FdcQuoteResponse data) {
        onStatusChanged(data);
    }

    @Override
    public void onMessageReceived(String message) {
        onMessage(message);
    }

    @Override
    public void onMoreNewsReceived(List<NewsItem> data) {
        onTableReceived(data);
    }

    @Override
    public void onSymbolsReady() {
        onOpened();
    }

    @Override
    public void onConnecting() {
        onReady();
    }

    @Override
    public void onQuotesCleared() {
        onCancelled();
    }

    @Override
    public void onReconnecting() {
        onClosed();
    }

    @Override
    public void onRecoveryFinished() {
        onDismissed();
    }

    @Override
    public void onRecoveryStarted() {
        onEmpty();
    }

    @Override
    public void onServerBusy() {
        onFirstPage();
    }

    @Override
    public void onSessionExpired() {
        onRetry();
    }

    @Override
    public void onSettingsChanged() {
        onSubscribed();
    }

    @Override
    public void onSubscriptionsCleared() {
        onSyncComplete();
    }

    /**
     * Not passed on to any hook; a subclass must override this method itself to react.
     */
    @Override
    public void onVersionChecked() {
    }
}
