/*
 * Declares the events a listener receives as content results and session changes arrive:
 * data-carrying callbacks hand over one response object, a page index with an ArrayList, or a
 * Vector or List of items, while many others carry no data at all. An implementer must define
 * every method, since the interface has no defaults, and BrokerListener pulls this set in
 * alongside the trade and connection callbacks. Several pairs share an argument type, so only the
 * method name tells which event fired.
 */
package renvaTra.events;

import httpRequester.FDC.item.BrokerOverBsResult;
import httpRequester.industry.item.IndustryChainInfo;
import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.FdcChartInfo;
import httpRequester.FDC.item.DividendResponse;
import httpRequester.FDC.item.FdcQuoteResponse;
import httpRequester.FDC.item.NewsItem;
import httpRequester.FDC.item.FdcNewsInfo;
import httpRequester.FDC.item.StockAnalysisSBInfo;
import httpRequester.FDC.item.StockAnalysisSSRQInfo;
import httpRequester.FDC.item.media.FdcAudioInfo;
import httpRequester.FDC.item.media.FdcCategoryInfo;
import httpRequester.FDC.item.region.RegionListResponse;
import httpRequester.FDC.item.media.FdcVideoInfo;
import httpRequester.content.item.FdcFileInfo;
import httpRequester.data.rank.RankItem;
import httpRequester.model.afterMarket.InstitutionalTradeItem;
import httpRequester.model.afterMarket.MarginBalanceItem;
import httpRequester.FDC.item.FdcAnalysisInfo;
import httpRequester.market.item.FdcCategoryList;
import httpRequester.market.item.MarketDataResponse;
import httpRequester.FDC.item.media.FdcPictureInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract interface NewsCallbacks
{
  public abstract void onNewsUpdated(FdcNewsInfo update);
  /**
   * onErrorCode and onRequestFailed both take a lone int, so the argument type alone cannot tell
   * them apart.
   */
  public abstract void onErrorCode(int errorCode);
  public abstract void onSizeChanged(int w, int h);
  public abstract void onReset();
  /**
   * onDailyNewsLoaded and onPagedNewsLoaded have the same shape: an int page plus an ArrayList of
   * FDCDailyNewsItem.
   */
  public abstract void onDailyNewsLoaded(int pageIndex, ArrayList<FDCDailyNewsItem> results);
  /**
   * Takes the same FdcNewsInfo type as onNewsUpdated.
   */
  public abstract void onNewsDetailLoaded(FdcNewsInfo newsResult);
  public abstract void onQuoteResponse(FdcQuoteResponse response);
  public abstract void onMarketDataLoaded(MarketDataResponse data);
  /**
   * onMoreNewsReceived and onListReceived both deliver a List of NewsItem.
   */
  public abstract void onMoreNewsReceived(List<NewsItem> newsList);
  public abstract void onRequestFailed(int errCode);
  public abstract void onCountUpdated(int count);
  public abstract void onFileLoaded(FdcFileInfo fileInfo);
  /**
   * Elements are typed as Object, so each needs a cast before use; onAlertsLoaded and
   * onRatingLoaded likewise pass Lists of Object.
   */
  public abstract void onHeadlinesLoaded(Vector<Object> headlines);
  /**
   * onSourcesLoaded and onSubjectsLoaded share the element type InstitutionalTradeItem, just as
   * onTopicsLoaded, onStocksLoaded and onCommentsLoaded share RankItem.
   */
  public abstract void onSourcesLoaded(Vector<InstitutionalTradeItem> sources);
  public abstract void onTopicsLoaded(Vector<RankItem> topics);
  public abstract void onSubjectsLoaded(Vector<InstitutionalTradeItem> subjects);
  public abstract void onStocksLoaded(Vector<RankItem> stocks);
  public abstract void onAlertsLoaded(List<Object> alerts);
  public abstract void onSummaryLoaded(DividendResponse response);
  /**
   * onRecordsLoaded and onReportsLoaded both pass a Vector of MarginBalanceItem.
   */
  public abstract void onRecordsLoaded(Vector<MarginBalanceItem> records);
  public abstract void onAnalysisLoaded(FdcAnalysisInfo result);
  public abstract void onPictureLoaded(FdcPictureInfo picture);
  public abstract void onReportsLoaded(Vector<MarginBalanceItem> reports);
  public abstract void onRatingLoaded(List<Object> ratings);
  /**
   * Pairs an int index with the chart object, in the same way that onDetailLoaded pairs an int day
   * type with its result.
   */
  public abstract void onChartLoaded(int index, FdcChartInfo result);
  public abstract void onFeedLoaded(StockAnalysisSSRQInfo info);
  public abstract void onVideoLoaded(FdcVideoInfo videoData);
  public abstract void onAudioLoaded(FdcAudioInfo audioData);
  public abstract void onCategoryChanged(FdcCategoryInfo change);
  public abstract void onMessageReceived(String message);
  public abstract void onLoginStarted();
  public abstract void onSearchResult(RegionListResponse searchResult);
  public abstract void onDetailLoaded(int dayType, BrokerOverBsResult ranking);
  /**
   * onCategoryLoaded is overloaded with an FdcCategoryList version further down; the argument's
   * static type picks which one runs, and a call with a bare null would not compile because it
   * matches both.
   */
  public abstract void onCategoryLoaded(IndustryChainInfo chain);
  public abstract void onCategoryLoadFailed();
  public abstract void onItemReceived(StockAnalysisSBInfo paramStockAnalysisSBInfo);
  /**
   * This and most of the parameterless events that follow carry no data, so a listener must read
   * any state it needs from elsewhere.
   */
  public abstract void onLoggedOut();
  public abstract void onReconnecting();
  public abstract void onTimeout();
  public abstract void onConnected();
  public abstract void onDisconnected();
  public abstract void onHeaderLoaded();
  public abstract void onCommentsLoaded(Vector<RankItem> comments);
  public abstract void onPagedNewsLoaded(int page, ArrayList<FDCDailyNewsItem> newsItems);
  public abstract void onServerBusy();
  public abstract void onStockNewsLoaded();
  public abstract void onListReceived(List<NewsItem> newsItems);
  public abstract void onKickedOut();
  public abstract void onSymbolsReady();
  public abstract void onListCleared();
  public abstract void onMarketOpened();
  public abstract void onCleared();
  public abstract void onHistoryLoaded();
  public abstract void onMarketClosed();
  public abstract void onQuotesCleared();
  public abstract void onCategoryLoaded(FdcCategoryList categories);
  public abstract void onRecoveryStarted();
  public abstract void onRecoveryFinished();
  public abstract void onAlertsCleared();
  public abstract void onSettingsChanged();
  public abstract void onSessionExpired();
  public abstract void onNewsCleared();
  public abstract void onHeartbeat();
  public abstract void onMarketTimeUpdated();
  public abstract void onVersionChecked();
  public abstract void onSubscriptionsCleared();
}
