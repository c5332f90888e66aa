/*
 * Base activity for screens that receive both presenter and broker callbacks, with every live
 * instance kept in one static list shared by all subclasses. Each instance owns an MBkPresenter:
 * onCreate and onResume attach it, onResume starts it, onPause stops it, and it is destroyed when
 * the last activity leaves the list or in exitApp. onBrokerInitialized builds the QuoteService,
 * and the session-change and failure handlers refresh or reset that service before calling the
 * abstract subclass hooks. The other callbacks are empty defaults for subclasses to override.
 */
package melreRen.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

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

public abstract class MBkActivity extends AppCompatActivity implements
        MBkPresenter.PresenterCallback, BrokerListener {

    /**
     * Shared by every subclass instance; each activity adds itself in onCreate and removes itself
     * in onDestroy, so the size counts activities created and not yet destroyed.
     */
    private static ArrayList<MBkActivity> activities = new ArrayList<MBkActivity>();

    /**
     * Stays null until onBrokerInitialized runs; onSessionChanged and onFailed dereference it, so
     * they rely on that call having come first.
     */
    protected QuoteService quoteManager = null;

    /**
     * Built during field initialization, before onCreate runs, with this instance passed for both
     * constructor arguments.
     */
    protected MBkPresenter presenter = new MBkPresenter(this, this);

    /**
     * Holds the callbacks object from onBrokerInitialized and is null until then.
     */
    protected BrokerCallbacks serviceSession;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int rotate = newConfig.orientation;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches before registering in the shared list; onResume attaches again before it starts
        // the presenter.
        attachPresenter();
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The contains guard skips an instance that is not in the list. Only when the list becomes
        // empty does this instance run onAllActivitiesClosed and then destroy its own presenter;
        // with two open activities, that happens when the second is destroyed.
        if (activities.contains(this))
            activities.remove(this);

        if (activities.size() == 0) {
            onAllActivitiesClosed();
            presenter.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the start in onResume, so a resumed activity restarts the presenter that was
        // stopped here.
        presenter.stop();
    }

    private void attachPresenter() {
        presenter.attach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        attachPresenter();
        // attachPresenter repeats the attach from onCreate before each start.
        presenter.start(this);
    }

    /**
     * Destroys this activity's presenter first, then finishes each listed activity from newest to
     * oldest, skipping null entries, and ends the process with System.exit(0).
     */
    protected void exitApp() {
        presenter.destroy();
        for (int i = activities.size() - 1; i >= 0; i--) {
            MBkActivity act = activities.get(i);
            if (null != act) {
                act.finish();
            }
        }
        System.exit(0);
    }

    @Override
    public void onBrokerInitialized(BrokerQueries queries, BrokerCallbacks callbacks) {
        // Keeps the callbacks object and wraps the queries in a new QuoteService, replacing any
        // earlier one if this is called again.
        this.serviceSession = callbacks;
        this.quoteManager = new QuoteService(queries);
    }

    @Override
    public void onSessionChanged() {
        // The refresh has finished by the time the onQuoteRefresh subclass hook is called.
        this.quoteManager.refresh();
        onQuoteRefresh();
    }

    @Override
    public void onDataAvailable() {
        onDataRefresh();
    }

    @Override
    public void onFailed() {
        // Resets the quote service and then calls the onLoginSucceeded hook, which does nothing
        // unless a subclass overrides it.
        this.quoteManager.reset();
        onLoginSucceeded();
    }

    /**
     * Empty hook that a subclass may override; onFailed calls it after the quote service reset.
     */
    protected void onLoginSucceeded() {
    }

    /**
     * Called from onDataAvailable, with no work done before it.
     */
    protected abstract void onDataRefresh();

    /**
     * Runs on the instance whose onDestroy empties the shared list, before that instance's
     * presenter is destroyed.
     */
    protected abstract void onAllActivitiesClosed();

    protected abstract void onQuoteRefresh();

    /**
     * Registers a view with this activity's presenter; the view is not attached or started here.
     */
    protected void bindView2(MBkView view) {
        presenter.register(view);
    }

    protected void pausePresenter() {
        // Calls reload on the presenter and does not stop it; onPause is where the presenter is
        // stopped.
        presenter.reload();
    }

    /**
     * From here on every presenter and broker callback is an empty default, so a subclass
     * overrides only those it handles and the rest are ignored.
     */
    @Override
    public void onAlertsLoaded(List<Object> alerts) {

    }

    @Override
    public void onRatingLoaded(List<Object> financialRatings) {

    }

    @Override
    public void onSubjectsLoaded(Vector<InstitutionalTradeItem> sources) {

    }

    @Override
    public void onMarginUpdated(MarginInfo record) {

    }


	/**
	 * One of two onCategoryLoaded overloads, chosen by argument type: this one takes a
	 * FdcCategoryList, the other an IndustryChainInfo.
	 */
	@Override
	public void onCategoryLoaded(FdcCategoryList result) {
	}

	@Override
	public void onPositionUpdated(PositionInfo record) {
	}

	@Override
	public void onTopicsLoaded(Vector<RankItem> topics) {
	}

	@Override
	public void onRankUpdated(SeriesReply reply) {
	}
	
	@Override
    public void onStocksLoaded(Vector<RankItem> stocks) {

    }

	@Override
	public void onSummaryLoaded(DividendResponse data) {
	}

    @Override
    public void onAccountSelected(byte sType, String inst) {

    }

	@Override
	public void onOrderUpdated(OrderInfo record) {
	}

	@Override
	public void onQuoteUpdated(RecordSet recordSet) {
	}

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

	/**
	 * Error codes are ignored here unless a subclass overrides this method.
	 */
	@Override
	public void onErrorCode(int errCode) {
		
	}

	@Override
	public void onListUpdated(byte sType, String inst, ArrayList<Integer> indexList) {
	}

	/**
	 * Connection and status callbacks such as this one, onConnected and onStatusUpdated do nothing
	 * by default.
	 */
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
	public void onBalanceUpdated(Packet data) {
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
    public void onSizeChanged(int w, int h) {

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
	public void onNewsUpdated(FdcNewsInfo newsResult) {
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
	public void onSourcesLoaded(Vector<InstitutionalTradeItem> result) {
	}

	@Override
	public void onHeadlinesLoaded(Vector<Object> result) {
	}

	@Override
	public void onReportUpdated(ItemDataReply reply) {
	}

	@Override
	public void onReportsLoaded(Vector<MarginBalanceItem> result) {
	}

	@Override
    public void onStockNewsLoaded() {

    }

	@Override
	public void onHistoryLoaded() {
	}

	@Override
	public void onFileLoaded(FdcFileInfo result) {
	}

	@Override
	public void onRecordsLoaded(Vector<MarginBalanceItem> records) {
	}

    @Override
    public void onHeaderLoaded() {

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

	@Override
	public void onReset() {
	}

	@Override
	public void onFlagUpdated(byte sType, String inst, int flag, byte action) {
	}

	@Override
	public void onCodeUpdated(byte sType, String inst) {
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

	@Override
	public void onSubscriptionsCleared() {
	}

}
