/*
 * Declares the trade-side events a listener receives: most pass a byte type and a String code,
 * some add an int or a byte, and the rest hand over a single data object, a boolean, or a list of
 * Integer. The interface has no defaults, so every method must be implemented.
 */
package renvaTra.events;

import com.midero.aBkManager.status.StatusInfo;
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

import java.util.ArrayList;

public abstract interface TradeCallbacks
{
  /**
   * Shares the byte-and-string shape of the code events below it, so only the method name
   * separates an account selection from a code update.
   */
  public abstract void onAccountSelected(byte accountType, String account);
  public abstract void onCodeUpdated(byte type, String code);
  public abstract void onDeleted(byte type, String code);
  public abstract void onRefresh(byte type, String code);
  public abstract void onChangeRequested(byte type, String code);
  public abstract void onSymbolAdded(byte type, String code);
  /**
   * The only code event with an extra int after the byte type and string code.
   */
  public abstract void onLevelUpdated(byte type, String code, int index);
  public abstract void onOrderUpdated(OrderInfo order);
  public abstract void onDealUpdated(DealInfo deal);
  public abstract void onPositionUpdated(PositionInfo position);
  public abstract void onQuoteUpdated(RecordSet recordSet);
  public abstract void onReportUpdated(ItemDataReply report);
  public abstract void onNoticeUpdated(AuthInfo authInfo);
  public abstract void onMarginUpdated(MarginInfo marginInfo);
  public abstract void onBalanceUpdated(Packet packet);
  public abstract void onRankUpdated(SeriesReply reply);
  /**
   * The only event carrying a lone boolean.
   */
  public abstract void onNetworkStateChanged(boolean enabled);
  public abstract void onStatusUpdated(byte statusType, StatusInfo statusInfo);
  
  /**
   * These three events name their string channelKey instead of code. onListUpdated and
   * onIndexListReceived both deliver an ArrayList of Integer.
   */
  public abstract void onListUpdated(byte type, String channelKey, ArrayList<Integer> symbols);
  public abstract void onTradeUpdated(SymbolListResult trade);
  /**
   * Adds an int position and a byte value after the key; the byte value lies in Java's signed
   * range, -128 to 127.
   */
  public abstract void onFlagUpdated(byte type, String channelKey, int position, byte value);
  public abstract void onIndexListReceived(byte type, String channelKey, ArrayList<Integer> changes);
}
