package renvaTra.events;

import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.DetailInfo;
import httpRequester.FDC.item.DividendResponse;
import httpRequester.FDC.item.FdcQuoteResponse;
import httpRequester.FDC.item.NewsItem;
import httpRequester.FDC.item.NewsUpdate;
import httpRequester.FDC.item.StockAnalysisSBInfo;
import httpRequester.FDC.item.StockAnalysisSSRQInfo;
import httpRequester.FDC.item.media.AudioData;
import httpRequester.FDC.item.media.CategoryChange;
import httpRequester.FDC.item.region.RegionListResponse;
import httpRequester.FDC.item.media.VideoData;
import httpRequester.news.model.FileInfo;
import httpRequester.data.rank.RankItem;
import httpRequester.news.model.SourceInfo;
import httpRequester.news.model.TopicInfo;
import httpRequester.chart.item.AnalysisResult;
import httpRequester.analysis.model.CategoryList;
import httpRequester.FDC.item.media.ChartData;
import httpRequester.FDC.item.media.PictureData;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * News, analysis and media events. Every method is abstract, so each implementer, including every
 * BrokerListener, must define all of them, even when only a few of these events matter to it.
 */
public abstract interface NewsCallbacks
{
  public abstract void onNewsUpdated(NewsUpdate update);
  public abstract void onErrorCode(int errorCode);
  public abstract void onMessage(String message);
  public abstract void onReset();
  public abstract void onProgress(int progress);
  public abstract void onCancelled();
  public abstract void onSubscribed();
  public abstract void onLoadStarted();
  public abstract void onLoadFinished();
  public abstract void onPageChanged(int page);
  public abstract void onOpened();
  public abstract void onFileLoaded(FileInfo fileInfo);
  /**
   * Lists arrive as Vector, List or ArrayList, depending on the callback. Do not assume a single
   * collection type across callbacks.
   */
  public abstract void onHeadlinesLoaded(Vector<Object> headlines);
  public abstract void onSourcesLoaded(Vector<SourceInfo> sources);
  public abstract void onTopicsLoaded(Vector<RankItem> topics);
  public abstract void onSubjectsLoaded(Vector<SourceInfo> subjects);
  public abstract void onStocksLoaded(Vector<RankItem> stocks);
  /**
   * onAlertsLoaded and onRatingLoaded take List<Object>, and onHeadlinesLoaded takes
   * Vector<Object>. The receiver has to check and cast each element.
   */
  public abstract void onAlertsLoaded(List<Object> alerts);
  public abstract void onSummaryLoaded(DividendResponse response);
  public abstract void onRecordsLoaded(Vector<TopicInfo> records);
  public abstract void onAnalysisLoaded(AnalysisResult result);
  public abstract void onPictureLoaded(PictureData picture);
  public abstract void onReportsLoaded(Vector<TopicInfo> reports);
  public abstract void onRatingLoaded(List<Object> ratings);
  public abstract void onChartLoaded(ChartData chart);
  public abstract void onFeedLoaded(StockAnalysisSSRQInfo info);
  public abstract void onVideoLoaded(VideoData videoData);
  public abstract void onAudioLoaded(AudioData audioData);
  public abstract void onCategoryChanged(CategoryChange change);
  /**
   * onNewsPageLoaded and onPagedNewsLoaded have the same shape: an int page plus an ArrayList of
   * FDCDailyNewsItem. onPageChanged carries only the page number.
   */
  public abstract void onNewsPageLoaded(int page, ArrayList<FDCDailyNewsItem> items);
  public abstract void onEmpty();
  public abstract void onSearchResult(RegionListResponse searchResult);
  public abstract void onItemReceived(StockAnalysisSBInfo paramStockAnalysisSBInfo);
  public abstract void onStatusChanged(FdcQuoteResponse paramFdcQuoteResponse);
  public abstract void onSelected();
  public abstract void onTimeout();
  public abstract void onConnected();
  public abstract void onDisconnected();
  public abstract void onHeaderLoaded();
  public abstract void onCommentsLoaded(Vector<RankItem> comments);
  public abstract void onPagedNewsLoaded(int page, ArrayList<FDCDailyNewsItem> newsItems);
  public abstract void onNewsReady(NewsUpdate newsUpdate);
  public abstract void onStockNewsLoaded();
  public abstract void onListReceived(List<NewsItem> newsItems);
  public abstract void onDismissed();
  public abstract void onTableReceived(List<NewsItem> newsTable);
  public abstract void onListCleared();
  /**
   * This is the only callback that pairs an int with a single object.
   */
  public abstract void onDetailLoaded(int position, DetailInfo detail);
  public abstract void onCleared();
  public abstract void onHistoryLoaded();
  public abstract void onRefreshed();
  public abstract void onRefreshDone();
  public abstract void onCategoryLoaded(CategoryList categories);
  public abstract void onFirstPage();
  public abstract void onClosed();
  public abstract void onSaved();
  public abstract void onRetry();
  public abstract void onSyncComplete();
  public abstract void onStart();
  public abstract void onStop();
  
  public abstract void onResumed();
}
