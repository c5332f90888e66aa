/*
 * LinearLayout base that receives the same presenter and broker callbacks as MBkActivity, with
 * each view owning its own MBkPresenter. The isAttached flag lets attachView start and detachView
 * stop the presenter only on a state change, while forceAttach sets the flag and reloads
 * unconditionally. onBrokerInitialized builds the QuoteService that onSessionChanged refreshes and
 * onFailed resets before calling the abstract subclass hooks, and onDataAvailable runs initViews.
 * The other callbacks are empty defaults.
 */
package melreRen.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.midero.aBkManager.request.AuthInfo;
import com.midero.aBkManager.request.DealInfo;
import com.midero.aBkManager.request.ItemDataReply;
import com.midero.aBkManager.request.MarginInfo;
import com.midero.aBkManager.request.OrderInfo;
import com.midero.aBkManager.request.Packet;
import com.midero.aBkManager.request.PositionInfo;
import com.midero.aBkManager.request.RecordSet;
import com.midero.aBkManager.request.SeriesReply;
import com.midero.aBkManager.request.SymbolListResult;
import com.midero.aBkManager.status.StatusInfo;

import httpRequester.FDC.item.BrokerOverBsResult;
import httpRequester.industry.item.IndustryChainInfo;
import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.FdcAnalysisInfo;
import httpRequester.FDC.item.FdcChartInfo;
import httpRequester.FDC.item.FdcNewsInfo;
import httpRequester.FDC.item.FdcQuoteResponse;
import httpRequester.FDC.item.NewsItem;
import httpRequester.FDC.item.StockAnalysisSBInfo;
import httpRequester.FDC.item.StockAnalysisSSRQInfo;
import httpRequester.FDC.item.media.FdcAudioInfo;
import httpRequester.FDC.item.media.FdcCategoryInfo;
import httpRequester.FDC.item.media.FdcPictureInfo;
import httpRequester.FDC.item.media.FdcVideoInfo;
import httpRequester.content.item.FdcFileInfo;
import httpRequester.model.afterMarket.MarginBalanceItem;
import httpRequester.model.afterMarket.InstitutionalTradeItem;
import httpRequester.data.rank.RankItem;
import httpRequester.FDC.item.DividendResponse;
import httpRequester.market.item.FdcCategoryList;
import httpRequester.market.item.MarketDataResponse;
import httpRequester.FDC.item.region.RegionListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import renvaTra.events.BrokerListener;
import renvaTra.broker.BrokerCallbacks;
import renvaTra.broker.BrokerQueries;

public abstract class MBkView extends LinearLayout implements
        MBkPresenter.PresenterCallback, BrokerListener {

    /**
     * A QuoteService built from the broker queries. It is null until onBrokerInitialized runs,
     * which onSessionChanged and onFailed rely on because they dereference it.
     */
    protected QuoteService serviceSession = null;

    /**
     * Set true by attachView or forceAttach and set false again by detachView.
     */
    private boolean isAttached = false;

    /**
     * Created during field initialization, with this view passed for both constructor arguments.
     */
    protected MBkPresenter presenter = new MBkPresenter(this, this);

    /**
     * Called each time onDataAvailable fires, so it may run more than once.
     */
    protected abstract void initViews();

    public MBkView(Context context) {
        super(context);
    }

    public MBkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void detachView() {
        // Returns early when already detached, so repeated detach calls stop the presenter at most
        // once per attach.
        if (false == isAttached) {
            return;
        }
        isAttached = false;
        presenter.stop();
    }

    public void attachView() {
        // The same guard in reverse: a second attachView with no detach in between does not start
        // the presenter again.
        if (true == isAttached)
            return;

        isAttached = true;
        presenter.start(getContext());
    }

    /**
     * Skips the guard: it marks the view attached even if it already was and calls reload instead
     * of start, so a later attachView does nothing until detachView runs.
     */
    public void forceAttach() {
        isAttached = true;
        presenter.reload();
    }

    @Override
    public void onBrokerInitialized(BrokerQueries queries, BrokerCallbacks callbacks) {
        // The callbacks argument is not kept here, unlike in MBkActivity, which stores it.
        this.serviceSession = new QuoteService(queries);
    }

    @Override
    public void onSessionChanged() {
        // onDataLoaded is called only after the refresh returns.
        this.serviceSession.refresh();
        onDataLoaded();
    }

    @Override
    public void onDataAvailable() {
        initViews();
    }

    @Override
    public void onFailed() {
        // Resets the quote service, then hands over to the onRefreshData hook.
        this.serviceSession.reset();
        onRefreshData();
    }

    /**
     * Called from onFailed after the quote service reset.
     */
    protected abstract void onRefreshData();

    /**
     * Called from onSessionChanged after the quote service refresh.
     */
    protected abstract void onDataLoaded();

    /**
     * Every callback below is an empty default, so a subclass overrides only the ones it handles.
     */
    @Override
    public void onAlertsLoaded(List<Object> result) {

    }
    
    @Override
    public void onRatingLoaded(List<Object> result) {

    }

    @Override
    public void onSourcesLoaded(Vector<InstitutionalTradeItem> result) {

    }

    @Override
    public void onStockNewsLoaded() {

    }
    @Override
    public void onHeadlinesLoaded(Vector<Object> result) {

    }

    @Override
    public void onStocksLoaded(Vector<RankItem> stocks) {

    }


	/**
	 * One of two onCategoryLoaded overloads, chosen by argument type: FdcCategoryList here,
	 * IndustryChainInfo further down.
	 */
	@Override
	public void onCategoryLoaded(FdcCategoryList result) {
	}

	@Override
	public void onSubjectsLoaded(Vector<InstitutionalTradeItem> sources) {
	}

	@Override
	public void onTopicsLoaded(Vector<RankItem> topics) {
	}

	@Override
	public void onSummaryLoaded(DividendResponse data) {
	}

	@Override
	public void onOrderUpdated(OrderInfo data) {
	}

    @Override
    public void onAccountSelected(byte sType, String inst) {

    }

	@Override
	public void onNewsUpdated(FdcNewsInfo newsResult) {
	}

	@Override
	public void onQuoteUpdated(RecordSet recordSet) {
	}

	/**
	 * Symbol-keyed callbacks such as this one pass a byte type and an instrument string, and the
	 * defaults ignore both.
	 */
	@Override
	public void onDeleted(byte sType, String inst) {
	}

	@Override
	public void onCleared() {
	}

	@Override
	public void onListCleared() {
	}

	@Override
	public void onLevelUpdated(byte sType, String inst, int level) {
	}

	@Override
	public void onChangeRequested(byte sType, String inst) {
	}

	@Override
	public void onListReceived(List<NewsItem> newsList) {
	}

	@Override
	public void onListUpdated(byte sType, String inst, ArrayList<Integer> indexList) {
	}

	@Override
	public void onTradeUpdated(SymbolListResult result) {
	}

	@Override
	public void onDealUpdated(DealInfo record) {
	}

	@Override
	public void onNoticeUpdated(AuthInfo obj) {
	}

	@Override
	public void onItemReceived(StockAnalysisSBInfo result) {
	}

	@Override
	public void onReportUpdated(ItemDataReply reply) {
	}

	@Override
	public void onReportsLoaded(Vector<MarginBalanceItem> result) {
	}

	@Override
	public void onBalanceUpdated(Packet data) {
	}

	@Override
	public void onPositionUpdated(PositionInfo record) {
	}

	@Override
	public void onMarginUpdated(MarginInfo record) {
	}

	@Override
	public void onRankUpdated(SeriesReply reply) {
	}

	@Override
	public void onFlagUpdated(byte sType, String inst, int flag, byte action) {
	}
	
	@Override
	public void onPictureLoaded(FdcPictureInfo result) {
	}

	@Override
	public void onAudioLoaded(FdcAudioInfo info) {
	}

	@Override
	public void onVideoLoaded(FdcVideoInfo info) {
	}

	@Override
	public void onPagedNewsLoaded(int pageIndex, ArrayList<FDCDailyNewsItem> results) {
	}

	@Override
	public void onChartLoaded(int index, FdcChartInfo result) {
	}

	@Override
	public void onAnalysisLoaded(FdcAnalysisInfo result) {
	}

	@Override
	public void onSearchResult(RegionListResponse resultObj) {
	}

	@Override
	public void onDetailLoaded(int dayType, BrokerOverBsResult ranking) {
	}

	@Override
	public void onCategoryLoaded(IndustryChainInfo chain) {
	}

	@Override
	public void onCategoryLoadFailed() {
	}

	@Override
	public void onFileLoaded(FdcFileInfo result) {
	}

	@Override
	public void onRecordsLoaded(Vector<MarginBalanceItem> records) {
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onCodeUpdated(byte sType, String inst) {
	}

    @Override
    public void onSizeChanged(int w, int h) {

    }

    @Override
    public void onRefresh(byte sType, String inst) {

    }

    @Override
    public void onFeedLoaded(StockAnalysisSSRQInfo feedResult) {

    }
    @Override
    public void onCommentsLoaded(Vector<RankItem> result) {

    }

    @Override
    public void onCategoryChanged(FdcCategoryInfo cateItem) {
        
    }

	/**
	 * Error codes, connection events and status events are ignored unless a subclass overrides
	 * them.
	 */
	@Override
	public void onErrorCode(int errCode) {
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onStatusUpdated(byte statusType, StatusInfo status) {
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onHistoryLoaded() {
	}

	@Override
	public void onHeaderLoaded() {
	}

	@Override
	public void onSymbolAdded(byte sType, String inst) {
	}

	@Override
	public void onIndexListReceived(byte sType, String inst, ArrayList<Integer> indexList) {
	}

	@Override
	public void onDailyNewsLoaded(int pageIndex, ArrayList<FDCDailyNewsItem> results) {
	}

	@Override
	public void onNewsDetailLoaded(FdcNewsInfo newsResult) {
	}

	@Override
	public void onQuoteResponse(FdcQuoteResponse response) {
	}

	@Override
	public void onMarketDataLoaded(MarketDataResponse data) {
	}

	@Override
	public void onMoreNewsReceived(List<NewsItem> newsList) {
	}

	@Override
	public void onRequestFailed(int errCode) {
	}

	@Override
	public void onCountUpdated(int count) {
	}

	@Override
	public void onNetworkStateChanged(boolean connected) {
	}

	@Override
	public void onMessageReceived(String message) {
	}

	@Override
	public void onConnecting() {
	}

	@Override
	public void onLoginStarted() {
	}

	@Override
	public void onLoggedOut() {
	}

	@Override
	public void onTimeout() {
	}

	@Override
	public void onReconnecting() {
	}

	@Override
	public void onServerBusy() {
	}

	@Override
	public void onKickedOut() {
	}

	@Override
	public void onSymbolsReady() {
	}

	@Override
	public void onMarketOpened() {
	}

	@Override
	public void onMarketClosed() {
	}

	@Override
	public void onQuotesCleared() {
	}

	@Override
	public void onRecoveryStarted() {
	}

	@Override
	public void onRecoveryFinished() {
	}

	@Override
	public void onAlertsCleared() {
	}

	@Override
	public void onSettingsChanged() {
	}

	@Override
	public void onSessionExpired() {
	}

	@Override
	public void onNewsCleared() {
	}

	@Override
	public void onHeartbeat() {
	}

	@Override
	public void onMarketTimeUpdated() {
	}

	@Override
	public void onVersionChecked() {
	}

	/**
	 * This is the last of the empty defaults. A method added to either implemented interface needs
	 * an override here or in each concrete subclass, because this class is abstract.
	 */
	@Override
	public void onSubscriptionsCleared() {
	}

}
