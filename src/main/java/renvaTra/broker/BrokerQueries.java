package renvaTra.broker;

import app.stockcache.PageResult;
import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.feed.FeedCache;
import com.midero.aBkManager.request.SymbolListResult;
import com.midero.aBkManager.symbol.ChartSeries;
import com.midero.aBkManager.symbol.ItemSubscription;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.QuoteTable;
import com.midero.aBkManager.symbol.SeriesCache;
import com.midero.aBkManager.symbol.SymbolItem;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.SymbolRequest;
import com.midero.aBkManager.symbol.TickPriceVolumeData;
import renvaTra.service.ServiceCategory;

import java.util.ArrayList;

/**
 * Lookups and subscriptions of the broker. Most calls are keyed by a byte followed by a string.
 * The types are the only check on that pair, so swapped or mismatched values compile and simply
 * address another item.
 */
public abstract interface BrokerQueries
{
  public abstract ServiceCategory getBrokerAt(int paramInt);
  
  public abstract ChartSeries getHistoryData(byte paramByte, String paramString, int paramInt);
  
  public abstract SeriesCache getQuoteInfo(byte paramByte, String paramString, int paramInt);
  
  public abstract SymbolListResult getTradeStatus(byte paramByte, String paramString);
  
  public abstract String getVersion();
  
  public abstract void logEvent(String paramString);
  
  /**
   * Each subscribe call returns a boolean and has a matching unsubscribe with the same argument
   * list. A caller should pass identical PageResult, byte, string and long values to both.
   */
  public abstract boolean subscribeTick(PageResult paramPageResult, byte paramByte, String paramString, long paramLong);
  
  public abstract boolean unsubscribeTick(PageResult paramPageResult, byte paramByte, String paramString, long paramLong);
  
  /**
   * The write methods share a string key with a byte array. storeBytes also takes an int, and
   * saveList an ArrayList of strings. removeKey takes the same kind of string key.
   */
  public abstract void storeBytes(String paramString, byte[] paramArrayOfByte, int paramInt);
  
  public abstract void saveList(String paramString, byte[] paramArrayOfByte, ArrayList<String> paramArrayList);
  
  public abstract void saveBytes(String paramString, byte[] paramArrayOfByte);
  
  public abstract void removeKey(String paramString);
  
  public abstract void updateRange(int paramInt1, int paramInt2, String paramString);
  
  public abstract void registerCallback(SymbolRequest paramSymbolRequest);
  
  public abstract boolean isAvailable(byte paramByte, String paramString);
  
  public abstract boolean hasData(byte paramByte, String paramString);
  
  public abstract int getIntValue(byte paramByte, String paramString);
  
  public abstract String getToken();
  
  public abstract void clearData();
  
  public abstract ItemSubscription getRealtimeData(byte paramByte, String paramString);
  
  public abstract void setItems(ArrayList<SymbolItem> paramArrayList);
  
  public abstract QuoteTable getQuoteData(byte paramByte, String paramString);
  
  public abstract SymbolQuote getMarketData(byte paramByte, String paramString);
  
  public abstract FeedCache getPriceLimit(byte paramByte, String paramString);
  
  public abstract QuoteData getAccountInfo(byte paramByte, String paramString);
  
  public abstract MinData getSymbolInfo(byte paramByte, String paramString);
  
  public abstract SymbolDetail getOrderInfo(byte paramByte, String paramString);
  
  public abstract void requestFields(byte paramByte, String paramString, ArrayList<Integer> paramArrayList);
  
  public abstract TickPriceVolumeData getTickPriceVolume(byte paramByte, String paramString);
  
  public abstract SymbolListResult getNewsData(byte paramByte, String paramString, int paramInt);
  
  public abstract boolean unsubscribeQuote(PageResult paramPageResult, byte paramByte, String paramString, long paramLong);
  
  public abstract boolean subscribeQuote(PageResult paramPageResult, byte paramByte, String paramString, long paramLong);
  
  public abstract boolean cancelSubscription(PageResult paramPageResult, byte paramByte, String paramString, long paramLong);
  
  /**
   * Unlike the other subscribe calls, this one takes a second byte between the string and the
   * long.
   */
  public abstract boolean subscribeWithType(PageResult paramPageResult, byte paramByte1, String paramString, byte paramByte2, long paramLong);
  
  /**
   * Both range calls share one signature with two longs. Pass the two values in the same order
   * when subscribing and when unsubscribing.
   */
  public abstract boolean unsubscribeRange(PageResult paramPageResult, byte paramByte, String paramString, long paramLong1, long paramLong2);
  
  public abstract boolean subscribeRange(PageResult paramPageResult, byte paramByte, String paramString, long paramLong1, long paramLong2);
  
  public abstract String getLocalized(String paramString);
}
