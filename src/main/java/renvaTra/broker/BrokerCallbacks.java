package renvaTra.broker;

import android.content.Context;

/**
 * Operations the broker layer asks the host to perform: dialogs and toasts, session and connection
 * lifecycle, polling, heartbeat and logging. Every method returns void, so outcomes can only reach
 * the caller through other callbacks.
 */
public abstract interface BrokerCallbacks
{
  /**
   * The dialog methods differ mainly in how many int arguments follow the text. An implementation
   * must match each declared signature exactly, because overloads are not interchangeable.
   */
  public abstract void showAlertDialog(Context paramContext, String paramString, int paramInt1, int paramInt2);
  
  public abstract void showSnackbar(Context paramContext, String paramString, int paramInt1);
  
  public abstract void showToast(Context paramContext, String paramString);
  
  public abstract void showProgressDialog(Context paramContext, String paramString, int paramInt1, int paramInt2);
  
  public abstract void showBrokerDialog(Context paramContext, String paramString, int paramInt1, int paramInt2);
  
  public abstract void showPriceDialog(Context paramContext, String paramString, int paramInt1, int paramInt2, int paramInt3);
  
  public abstract void showQuoteDialog(Context paramContext, String paramString, int paramInt1, int paramInt2, int paramInt3);
  
  public abstract void showOrderDialog(Context paramContext, String paramString, int paramInt1, int paramInt2, int paramInt3);
  
  public abstract void showHintDialog(Context paramContext, String paramString, int paramInt1, int paramInt2);
  
  public abstract void showInfoDialog(Context paramContext, String paramString, int paramInt1, int paramInt2);
  
  public abstract void showWarningDialog(Context paramContext, String paramString, int paramInt1, int paramInt2);
  
  public abstract void showNoticeDialog(Context paramContext, String paramString, int paramInt1, int paramInt2);
  
  public abstract void showChoiceDialog(Context paramContext, String paramString, int paramInt1, int paramInt2, int paramInt3);
  
  public abstract void showSelectDialog(Context paramContext, String paramString, int paramInt1, int paramInt2, int paramInt3);
  
  public abstract void showSimpleDialog(Context paramContext, String paramString);
  
  /**
   * This is the only dialog that takes three strings and no ints.
   */
  public abstract void showMessageDialog(Context paramContext, String paramString1, String paramString2, String paramString3);
  
  public abstract void showConfirmDialog(Context paramContext, String paramString, int paramInt1, int paramInt2, int paramInt3);
  
  public abstract void showInputDialog(Context paramContext, String paramString, int paramInt1, int paramInt2, int paramInt3);
  
  /**
   * This method takes no Context, so an implementation has to keep its own record of open dialogs
   * to be able to close them.
   */
  public abstract void closeDialogs();
  
  public abstract void initializeBroker();
  
  public abstract void loadConfig();
  
  public abstract void connectServer();
  
  public abstract void disconnectServer();
  
  public abstract void hideLoading();
  
  public abstract void onLogin();
  
  public abstract void parseResponse(String paramString);
  
  public abstract void openLoginScreen(Context paramContext, String paramString);
  
  public abstract void onLogout();
  
  public abstract void restoreState();
  
  public abstract void saveState();
  
  public abstract void sendMessage(String paramString);
  
  public abstract void sendRequest(String paramString);
  
  public abstract void setLastError(String paramString);
  
  public abstract void setCurrentAccount(String paramString);
  
  public abstract void clearSession();
  
  public abstract void startPolling();
  
  public abstract void stopPolling();
  
  public abstract void pauseUpdates();
  
  public abstract void releaseResources();
  
  public abstract void resetSession();
  
  public abstract void refreshAccount();
  
  public abstract void refreshQuotes();
  
  public abstract void resumeUpdates();
  
  /**
   * These methods pair a byte with a string, the same pair BrokerQueries uses to address an item.
   * Keep the two arguments in this order.
   */
  public abstract void updateStatus(byte paramByte, String paramString);
  
  public abstract void updateQuote(byte paramByte, String paramString);
  
  public abstract void updateTimestamp(byte paramByte, String paramString);
  
  public abstract void logMessage(String paramString);
  
  public abstract void flushLogs();
  
  public abstract void reportError(String paramString);
  
  public abstract void startHeartbeat();
  
  public abstract void stopHeartbeat();
  
  public abstract void notifyBrokerByte(byte paramByte, String paramString);
}
