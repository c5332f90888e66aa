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
import renvaTra.catalog.ServiceCategory;

import java.util.ArrayList;

/**
 * Lookups and subscriptions of the broker. Most calls are keyed by a byte followed by a string.
 * The types are the only check on that pair, so swapped or mismatched values compile and simply
 * address another item.
 */
public abstract interface BrokerQueries
{
  public abstract ServiceCategory getCategory(int paramInt);
  
  public abstract ChartSeries getTickData(byte paramByte, String paramString, int paramInt);
  
  public abstract SeriesCache getSymbolData(byte paramByte, String paramString, int paramInt);
  
  public abstract SymbolListResult getOrRequestSymbol(byte paramByte, String paramString);
  
  public abstract String getConnectionInfo();
  
  public abstract void requestCode(String paramString);
  
  /**
   * Each send call returns a boolean and is keyed by the same PageResult, byte, string and long
   * values.
   */
  public abstract boolean sendOrderB(PageResult paramPageResult, byte paramByte, String paramString, long paramLong);
  
  public abstract boolean sendOrderC(PageResult paramPageResult, byte paramByte, String paramString, long paramLong);
  
  /**
   * The write methods share a string key with a byte array. sendPacket also takes an int, and
   * notifyBytesList an ArrayList of strings. removeSymbol takes the same kind of string key.
   */
  public abstract void sendPacket(String paramString, byte[] paramArrayOfByte, int paramInt);
  
  public abstract void notifyBytesList(String paramString, byte[] paramArrayOfByte, ArrayList<String> paramArrayList);
  
  public abstract void sendBytes(String paramString, byte[] paramArrayOfByte);
  
  public abstract void removeSymbol(String paramString);
  
  public abstract void notifyStatus(int paramInt1, int paramInt2, String paramString);
  
  public abstract void setListener(SymbolRequest paramSymbolRequest);
  
  public abstract boolean isReady(byte paramByte, String paramString);
  
  public abstract boolean releaseSymbolLater(byte paramByte, String paramString);
  
  public abstract int getPriceLevel(byte paramByte, String paramString);
  
  public abstract String getRegisteredInfo();
  
  public abstract void stopQuoteService();
  
  public abstract ItemSubscription getItemSubscription(byte paramByte, String paramString);
  
  public abstract void updateSymbols(ArrayList<SymbolItem> paramArrayList);
  
  public abstract QuoteTable getTickInfo(byte paramByte, String paramString);
  
  public abstract SymbolQuote getSymbolInfo(byte paramByte, String paramString);
  
  public abstract FeedCache getBlockData(byte paramByte, String paramString);
  
  public abstract QuoteData getSymbolFlags(byte paramByte, String paramString);
  
  public abstract MinData getOrderBook(byte paramByte, String paramString);
  
  public abstract SymbolDetail getSymbolDetail(byte paramByte, String paramString);
  
  public abstract void requestFields(byte paramByte, String paramString, ArrayList<Integer> paramArrayList);
  
  public abstract TickPriceVolumeData getPriceVolume(byte paramByte, String paramString);
  
  public abstract SymbolListResult getOrRequestQuote(byte paramByte, String paramString, int paramInt);
  
  public abstract boolean sendOrderA(PageResult paramPageResult, byte paramByte, String paramString, long paramLong);
  
  public abstract boolean sendOrderF(PageResult paramPageResult, byte paramByte, String paramString, long paramLong);
  
  public abstract boolean sendRequest(PageResult paramPageResult, byte paramByte, String paramString, long paramLong);
  
  /**
   * Unlike the other send calls, this one takes a second byte between the string and the
   * long.
   */
  public abstract boolean sendOrderD(PageResult paramPageResult, byte paramByte1, String paramString, byte paramByte2, long paramLong);
  
  /**
   * Both calls share one signature with two longs.
   */
  public abstract boolean sendOrderE(PageResult paramPageResult, byte paramByte, String paramString, long paramLong1, long paramLong2);
  
  public abstract boolean sendQuote(PageResult paramPageResult, byte paramByte, String paramString, long paramLong1, long paramLong2);
  
  public abstract String lookupName(String paramString);
}
