package renvaTra.broker;

import android.content.Context;

/**
 * Content requests the screens send through MBkService (FDC and HTTP loaders, symbol events and
 * settings). Every method returns void, so results can only reach the caller through the
 * BrokerListener callbacks.
 */
public abstract interface BrokerCallbacks
{
  /**
   * The report requests differ mainly in how many int arguments follow the code. An implementation
   * must match each declared signature exactly, because overloads are not interchangeable.
   */
  public abstract void requestBalanceSheet(Context context, String source, int version, int maxVersion);
  
  public abstract void requestCompanyProfile(Context context, String symbolId, int paramInt1);
  
  public abstract void requestNewsList(Context context, String symbolId);
  
  public abstract void requestRevenue(Context context, String source, int version, int maxVersion);
  
  public abstract void requestCashFlow(Context context, String source, int version, int maxVersion);
  
  public abstract void requestInstitutionalTrading(Context context, String paramString, int paramInt1, int paramInt2, int paramInt3);
  
  public abstract void requestBrokerTrading(Context context, String paramString, int paramInt1, int paramInt2, int paramInt3);
  
  public abstract void requestMarginTrading(Context context, String paramString, int paramInt1, int paramInt2, int paramInt3);
  
  public abstract void requestIncomeStatement(Context context, String source, int version, int maxVersion);
  
  public abstract void requestFinancialRatios(Context context, String source, int version, int maxVersion);
  
  public abstract void requestEarnings(Context context, String source, int version, int maxVersion);
  
  public abstract void requestDividends(Context context, String source, int version, int maxVersion);
  
  public abstract void requestMonthlyRevenue(Context context, String paramString, int paramInt1, int paramInt2, int paramInt3);
  
  public abstract void requestPriceHistory(Context context, String paramString, int paramInt1, int paramInt2, int paramInt3);
  
  public abstract void requestNewsTable(Context context, String symbolId);
  
  /**
   * This is the only request that takes three strings and no ints.
   */
  public abstract void requestNewsContent(Context context, String paramString1, String paramString2, String paramString3);
  
  public abstract void requestShareholding(Context context, String paramString, int paramInt1, int paramInt2, int paramInt3);
  
  public abstract void requestQuarterlyReport(Context context, String paramString, int paramInt1, int paramInt2, int paramInt3);
  
  /**
   * The cancel methods take no Context; they drop the loader's pending request of that kind.
   */
  public abstract void cancelNewsList();
  
  public abstract void cancelNewsTable();
  
  public abstract void cancelNewsContent();
  
  public abstract void requestAppConfig();
  
  public abstract void requestTradingHours();
  
  public abstract void requestHolidays();
  
  public abstract void requestMarketStatus();
  
  public abstract void fetchAccount(String paramString);
  
  public abstract void requestCategoryList(Context context, String symbolId);
  
  public abstract void requestServerList();
  
  public abstract void requestFeatureFlags();
  
  public abstract void requestNotices();
  
  public abstract void fetchAlert(String paramString);
  
  public abstract void sendRequest(String symbolId);
  
  public abstract void fetchProfile(String paramString);
  
  public abstract void fetchWatchGroup(String paramString);
  
  public abstract void requestVersionInfo();
  
  public abstract void fetchAlertList();
  
  public abstract void fetchWatchList();
  
  public abstract void fetchAccountList();
  
  public abstract void requestRankingList();
  
  public abstract void requestIndexList();
  
  public abstract void requestFundList();
  
  public abstract void requestBondList();
  
  public abstract void requestFuturesList();
  
  /**
   * These methods pair a byte with a string, the same pair BrokerQueries uses to address an item.
   * Keep the two arguments in this order.
   */
  public abstract void requestSymbolEvents(byte serviceId, String symbolId);
  
  public abstract void requestSymbolNews(byte serviceId, String symbolId);
  
  public abstract void requestSymbolRating(byte serviceId, String symbolId);
  
  public abstract void requestRanking(String symbolId);
  
  public abstract void requestExchangeRates();
  
  public abstract void requestIndustry(String symbolId);
  
  public abstract void requestIndustryList();
  
  public abstract void requestOptionList();
  
  public abstract void requestSymbolConfig(byte paramByte, String paramString);
}
