package renvaTra.events;

import core.ui.listener.ConnectionListener;

/**
 * Joins trade, news and connection events, so an implementer must define every method of all
 * three.
 */
public abstract interface BrokerListener
  extends TradeCallbacks, NewsCallbacks, ConnectionListener
{
  public abstract void onReady();
  
  public abstract void onFailed();
  
  public abstract void onDestroyed();
}
