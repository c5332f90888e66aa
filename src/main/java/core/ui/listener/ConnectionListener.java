package core.ui.listener;

/**
 * Quote link state as BrokerEventDispatcher delivers it: connected once MBkService has logged in
 * on the push server, disconnected when it gave up reconnecting.
 */
public interface ConnectionListener
{
  public abstract void onConnected();

  public abstract void onDisconnected();
}
