/*
 * Joins the trade, news and connection callbacks into one listener type, adding connecting and
 * failure events.
 */
package renvaTra.events;

import core.ui.listener.ConnectionListener;

public abstract interface BrokerListener
  extends TradeCallbacks, NewsCallbacks, ConnectionListener
{
  public abstract void onConnecting();
  
  public abstract void onFailed();

}
