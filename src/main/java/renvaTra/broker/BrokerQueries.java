/*
 * Declares the lookups and sends that a broker back end offers to the screens: getters that return
 * typed data objects, write calls that pass raw byte arrays under a string key, and send calls
 * that return a boolean. Most members are keyed by a byte service id and a String symbol id, so
 * callers must pass the same pair on every call for one symbol. No method has a body, so each
 * implementation decides caching, threading, and what a null or false result means.
 */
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

public abstract interface BrokerQueries
{
  /**
   * The only member keyed by a single int, returning a ServiceCategory.
   */
  public abstract ServiceCategory getCategory(int categoryId);
  
  public abstract ChartSeries getTickData(byte serviceId, String symbolId, int paramInt);
  
  public abstract SeriesCache getSymbolData(byte serviceId, String symbolId, int paramInt);
  
  /**
   * getOrRequestQuote returns the same SymbolListResult type with one extra int argument, so code
   * handling the result can serve both.
   */
  public abstract SymbolListResult getOrRequestSymbol(byte serviceId, String paramString);
  
  /**
   * This and getRegisteredInfo are the only getters with no arguments, and both return a String.
   */
  public abstract String getConnectionInfo();
  
  public abstract void requestCode(String paramString);
  
  /**
   * Each send call returns a boolean and is keyed by the same PageResult, byte, string and long
   * values.
   */
  public abstract boolean sendOrderB(PageResult pageResult, byte serviceId, String symbolId, long paramLong);
  
  public abstract boolean sendOrderC(PageResult pageResult, byte serviceId, String symbolId, long paramLong);
  
  /**
   * The write methods share a string key with a byte array. sendPacket also takes an int, and
   * notifyBytesList an ArrayList of strings. removeSymbol takes the same kind of string key.
   */
  public abstract void sendPacket(String paramString, byte[] paramArrayOfByte, int paramInt);
  
  public abstract void notifyBytesList(String paramString, byte[] paramArrayOfByte, ArrayList<String> paramArrayList);
  
  public abstract void sendBytes(String paramString, byte[] paramArrayOfByte);
  
  public abstract void removeSymbol(String symbolId);
  
  /**
   * The only member taking two ints and a string, with no byte id.
   */
  public abstract void notifyStatus(int paramInt1, int paramInt2, String paramString);
  
  public abstract void setListener(SymbolRequest symbolRequest);
  
  /**
   * isReady and releaseSymbolLater take the same key pair as the lookups below and both return a
   * boolean.
   */
  public abstract boolean isReady(byte serviceId, String symbolId);
  
  public abstract boolean releaseSymbolLater(byte serviceId, String symbolId);
  
  public abstract int getPriceLevel(byte serviceId, String symbolId);
  
  public abstract String getRegisteredInfo();
  
  /**
   * Takes no arguments and returns nothing, so any outcome can only be seen through other calls.
   */
  public abstract void stopQuoteService();
  
  public abstract ItemSubscription getItemSubscription(byte serviceId, String symbolId);
  
  /**
   * The only bulk update, taking a whole ArrayList of SymbolItem at once.
   */
  public abstract void updateSymbols(ArrayList<SymbolItem> symbolItems);
  
  public abstract QuoteTable getTickInfo(byte serviceId, String symbolId);
  
  public abstract SymbolQuote getSymbolInfo(byte serviceId, String symbolId);
  
  public abstract FeedCache getBlockData(byte serviceId, String paramString);
  
  public abstract QuoteData getSymbolFlags(byte serviceId, String symbolId);
  
  public abstract MinData getOrderBook(byte serviceId, String symbolId);
  
  public abstract SymbolDetail getSymbolDetail(byte serviceId, String symbolId);
  
  /**
   * The only query that passes a list of Integer ids along with the key pair.
   */
  public abstract void requestFields(byte serviceId, String symbolId, ArrayList<Integer> fieldIds);
  
  public abstract TickPriceVolumeData getPriceVolume(byte serviceId, String symbolId);
  
  public abstract SymbolListResult getOrRequestQuote(byte serviceId, String paramString, int paramInt);
  
  /**
   * sendOrderA, sendOrderF and sendRequest share the one-long shape of sendOrderB and sendOrderC.
   */
  public abstract boolean sendOrderA(PageResult pageResult, byte serviceId, String symbolId, long paramLong);
  
  public abstract boolean sendOrderF(PageResult pageResult, byte serviceId, String symbolId, long paramLong);
  
  public abstract boolean sendRequest(PageResult pageResult, byte serviceId, String symbolId, long paramLong);
  
  /**
   * Unlike the other send calls, this one takes a second byte between the string and the
   * long.
   */
  public abstract boolean sendOrderD(PageResult pageResult, byte serviceId, String symbolId, byte paramByte2, long paramLong);
  
  /**
   * Both calls share one signature with two longs.
   */
  public abstract boolean sendOrderE(PageResult pageResult, byte serviceId, String symbolId, long paramLong1, long paramLong2);
  
  public abstract boolean sendQuote(PageResult pageResult, byte serviceId, String symbolId, long paramLong1, long paramLong2);
  
  /**
   * Maps one string to another; the interface does not say what is returned for an unknown key.
   */
  public abstract String lookupName(String paramString);
}
