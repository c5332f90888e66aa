/*
 * Holds the order result, quote and feed cache that are displayed together, all starting as null.
 */
package app.order.result;

import android.text.TextUtils;

import melreRen.fragment.quote.QuoteItem2;

import telbeVik.format.SOrder.OrderResultData;
import telbeVik.format.SOrder.SOrderResDataEnumType_Garvario;

import com.midero.aBkManager.feed.FeedCache;

public class OrderDisplayState
{
  public OrderResultData orderData;
  public QuoteItem2 quote;
  public FeedCache manager;
  
  public OrderDisplayState()
  {
    clear();
  }
  
  /**
   * Returns the named cell's text, or "-" when there is no order data or the text is empty.
   */
  public String getDisplayText(SOrderResDataEnumType_Garvario field){
  	String str = "";
  	if(orderData!=null)
  		str = orderData.toCell(field).getName();
  	if (true==TextUtils.isEmpty(str)) str = "-";
  	return str;
  }
  
  public void clear() {
    this.orderData = null;
    this.quote = null;
    this.manager = null;
  }
}
