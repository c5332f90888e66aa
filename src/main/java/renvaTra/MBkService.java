/*
 * Runs as an Android foreground service that owns a background quote thread and passes a large set
 * of API calls on to the quote facade and to three HTTP loaders. onCreate builds the event
 * dispatcher (which is also returned as the binder), the quote cache and the loaders, and every
 * loader listener posts its results through that dispatcher. restartQuote then initializes the
 * facade and starts QuoteThread. That thread connects with site and port fallback, polls the
 * network state about every 100 ms, drains incoming packets into the quote cache and the
 * dispatcher, and releases symbols queued by releaseSymbolLater after a delay that depends on
 * queue size. Quoting stops through stopQuote, either directly, from onDestroy, or ten minutes
 * after the thread sees the recycle flag in BrokerSettings; the uptime fields are reset by the
 * thread on each connection and read by getConnectionInfo.
 */
package renvaTra;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import util.log.Logger;
import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.BkManagerImpl;
import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.feed.FeedCache;
import com.midero.aBkManager.request.BaseMessage;
import com.midero.aBkManager.request.ServiceInfo;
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
import app.device.DeviceInfo;
import httpRequester.FDC.FdcDataLoader;
import melreRen.fragment.stockAnalysis.DividendManager;
import httpRequester.client.HttpClient;
import httpRequester.config.HttpConfig;
import renvaTra.broker.BrokerServiceApi;
import renvaTra.catalog.PackageNames;
import renvaTra.catalog.ServiceCategory;
import renvaTra.quote.QuoteCache;
import com.garvario.securities.mBroker.R;
import app.net.client.ConnectionListener;
import app.net.client.NetClient;
import app.stockcache.PageResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

public class MBkService extends Service implements BrokerServiceApi
{
    /**
     * Pending delayed stop armed by scheduleStop; null when none is armed, and cancelStop resets
     * it to null.
     */
    private Timer stopTimer = null;
    /**
     * Current background quote thread, or null after stopQuote; releaseSymbolLater reads it into a
     * local because stopQuote can null it from another thread.
     */
    private QuoteThread quoteThread;
    private PackageNames registry = new PackageNames();

    /**
     * Quote cache obtained from BrokerSettings.createBrokerHandler; dispatchMessages writes
     * received quotes into it, and getOrRequestQuote and getOrRequestSymbol read from it.
     */
    private QuoteCache dispatcher = null;
    /**
     * Event dispatcher created in onCreate; all listeners and the quote thread post results to it,
     * and onBind hands it out as the binder.
     */
    private BrokerEventDispatcher messenger = null;

    private HttpClient cRequester;
    private HttpConfig bRequester;
    private FdcDataLoader fdcRequester;
    /**
     * True while the last network state check found data flowing (a state other than 0 or 1);
     * getElapsedMillis advances lastTime only while it is true, and run uses it to stamp the start
     * of an outage.
     */
    private boolean dataReceived = false;
    /**
     * Both times stay -1 until the thread's first setStartTime, so getElapsedMillis yields 0
     * before then.
     */
    private long startTime = -1;
    private long lastTime = -1;

    /**
     * The three request listeners only forward (code, payload) to messenger, so they depend on
     * onCreate creating messenger before the requesters that call them.
     */
    private HttpConfig.HttpListener bListener = new HttpConfig.HttpListener()
    {

        @Override
        public void onResponse(int code, Object payload)
        {
            messenger.postMessage(code, payload);
        }
    };
    private HttpClient.ClientListener cListener = new HttpClient.ClientListener()
    {

        @Override
        public void onResponse(int code, Object payload)
        {
            messenger.postMessage(code, payload);
        }
    };
    private FdcDataLoader.ResultListener fdcListener = new FdcDataLoader.ResultListener()
    {

        @Override
        public void onResult(int code, Object payload)
        {
            messenger.postMessage(code, payload);
        }
    };
    /**
     * Registered with the facade in startQuote; connection events reach messenger as signal 5450,
     * carrying the error code and status.
     */
    private ConnectionListener hourListener = new ConnectionListener()
    {
        @Override
        public void onConnectionEvent(int errorCode, int status)
        {
            messenger.postSignal(5450, errorCode, status);
        }
    };

    @Override public void cancelNewsList()
    {
        fdcRequester.cancelNewsList();
    }

    /**
     * Cancels any armed delayed stop and clears the recycle flag before stopping, so a stale flag
     * cannot arm another stop later.
     */
    @Override public void stopQuoteService()
    {
        cancelStop();
        BrokerSettings.getInstance(this).setStartRecycleTimer(false);
        stopQuote();
    }

    @Override public void requestRankingList()
    {
        fdcRequester.cancelEtfQuote();
    }

    @Override public void requestIndexList()
    {
        fdcRequester.cancelTickQuote();
    }

    @Override public void requestFundList()
    {
        fdcRequester.loadEtfList();
    }

    @Override public void requestBondList()
    {
        fdcRequester.cancelStockInfo();
    }

    @Override public void requestFuturesList()
    {
        fdcRequester.cancelFutures();
    }

    @Override public void requestExchangeRates()
    {
        fdcRequester.cancelGoods();
    }

    @Override public void requestAppConfig()
    {
        bRequester.requestAppConfig();
    }

    @Override public void requestSymbolEvents(byte category, String symbol)
    {
        fdcRequester.loadFutures(category, symbol);
    }

    @Override public void cancelNewsTable()
    {
        fdcRequester.cancelTitleNews();
    }

    @Override public void requestIndustryList()
    {
        fdcRequester.cancelHkStocks();
    }

    @Override public void requestOptionList()
    {
        fdcRequester.cancelUsStocks();
    }

    @Override public void cancelNewsContent()
    {
        fdcRequester.cancelNewsContent();
    }

    @Override public void requestSymbolNews(byte category, String symbol)
    {
        fdcRequester.loadHkStocks(category, symbol);
    }

    @Override public void notifyStatus(int reason, int type, String message)
    {
        AbkFacade.notifyStatus(reason, type, message);
    }

    @Override public void requestTradingHours()
    {
        bRequester.requestTradingHours();
    }

    @Override public void requestHolidays()
    {
        bRequester.requestHolidays();
    }

    @Override public void requestCompanyProfile(Context context, String symbol, int markets)
    {
        fdcRequester.loadTickQuote(context, symbol, markets);
    }

    @Override public void requestBalanceSheet(Context context, String source, int version, int maxVersion)
    {
        fdcRequester.loadChipsNews(context, source, version, maxVersion);
    }

    @Override public void updateSymbols(ArrayList<SymbolItem> ids)
    {
        AbkFacade.updateSymbols(ids);
    }

    @Override public void notifyBytesList(String symbol, byte[] reqBytes, ArrayList<String> respBytes)
    {
        AbkFacade.notifyBytesList(symbol, reqBytes, respBytes);
    }

    @Override public MinData getOrderBook(byte category, String symbol)
    {
        return AbkFacade.getOrderBook(category, symbol);
    }

    @Override public SeriesCache getSymbolData(byte category, String symbol, int seriesType)
    {
        return AbkFacade.getSymbolData(category, symbol, seriesType);
    }

    @Override public FeedCache getBlockData(byte category, String marketType)
    {
        return AbkFacade.getBlockData(category, marketType);
    }

    @Override public void fetchAlertList()
    {
        cRequester.fetchAlertList();
    }

    @Override public int getPriceLevel(byte category, String symbol)
    {
        return AbkFacade.getPriceLevel(category, symbol);
    }

    @Override public QuoteTable getTickInfo(byte mb, String symbol)
    {
        return AbkFacade.getTickInfo(mb, symbol);
    }

    @Override public void requestRevenue(Context context, String source, int version, int maxVersion)
    {
        fdcRequester.loadFinanceNews(context, source, version, maxVersion);
    }

    @Override public void requestNewsTable(Context context, String symbol)
    {
        fdcRequester.loadTitleNews(context, symbol);
    }

    @Override public QuoteData getSymbolFlags(byte category, String symbol)
    {
        return AbkFacade.getSymbolFlags(category, symbol);
    }

    @Override public void requestNewsList(Context context, String code)
    {
        fdcRequester.loadNewsList(context, code);
    }

    @Override public void requestInstitutionalTrading(Context context, String code, int market, int year, int month)
    {
        fdcRequester.refreshChipsNews(context, code, market, year, month);
    }

    @Override public void requestRanking(String symbol)
    {
        fdcRequester.loadFuturesDetail(symbol);
    }

    @Override public void requestBrokerTrading(Context context, String code, int market, int year, int month)
    {
        fdcRequester.refreshFinanceNews(context, code, market, year, month);
    }

    @Override public void requestIndustry(String symbol)
    {
        fdcRequester.loadGoods(symbol);
    }

    @Override public void requestCashFlow(Context context, String source, int version, int maxVersion)
    {
        fdcRequester.loadGlobalNews(context, source, version, maxVersion);
    }

    @Override public void requestIncomeStatement(Context context, String source, int version, int maxVersion)
    {
        fdcRequester.loadMarketNews(context, source, version, maxVersion);
    }

    @Override public void requestFinancialRatios(Context context, String source, int version, int maxVersion)
    {
        fdcRequester.loadOptionNews(context, source, version, maxVersion);
    }

    @Override public SymbolQuote getSymbolInfo(byte market, String code)
    {
        return AbkFacade.getSymbolInfo(market, code);
    }

    @Override public void requestEarnings(Context context, String source, int version, int maxVersion)
    {
        fdcRequester.loadOthersNews(context, source, version, maxVersion);
    }

    @Override public String lookupName(String type)
    {
        return registry.lookupName(type);
    }

    @Override public void requestDividends(Context context, String source, int version, int maxVersion)
    {
        fdcRequester.loadStockNews(context, source, version, maxVersion);
    }

    @Override public void fetchWatchList()
    {
        cRequester.fetchWatchList();
    }

    @Override public void requestCategoryList(Context context, String type)
    {
        fdcRequester.loadStockInfo(context, type);
    }

    @Override public SymbolDetail getSymbolDetail(byte category, String symbol)
    {
        return AbkFacade.getDataObject(category, symbol);
    }

    @Override public void requestMarginTrading(Context context, String code, int market, int year, int month)
    {
        fdcRequester.refreshGlobalNews(context, code, market, year, month);
    }

    /**
     * Returns false when no quote thread is running; otherwise the symbol is queued, and
     * expireQueue on the quote thread hands it on later.
     */
    @Override public boolean releaseSymbolLater(byte category, String symbol)
    {
        QuoteThread thread = quoteThread;
        return null == thread ? false : thread.enqueue(category, symbol);
    }

    @Override public void requestMonthlyRevenue(Context context, String code, int market, int year, int month)
    {
        fdcRequester.refreshMarketNews(context, code, market, year, month);
    }

    @Override public void requestPriceHistory(Context context, String code, int market, int year, int month)
    {
        fdcRequester.refreshOptionNews(context, code, market, year, month);
    }

    @Override public void requestShareholding(Context context, String code, int market, int year, int month)
    {
        fdcRequester.refreshOthersNews(context, code, market, year, month);
    }

    /**
     * Builds a multi-line status text: a header, the uptime from formatUptime, the session id and
     * version from the facade, the name server host with its ports, and the PS host with part of
     * it masked.
     */
    @Override public String getConnectionInfo()
    {
        String reply = "";
        reply = reply + "\n\n【F1Net】";
        reply = reply + "\n【連線時間】" + this.formatUptime();
        String token = AbkFacade.getSessionId();
        reply = reply + "\n【使用者代碼】" + token;
        String acc = AbkFacade.getVersion();
        reply = reply + "\n【券商代碼】" + acc;
        String host = NetClient.getNmHost();
        int port = NetClient.getNmPort();
        int bkPort = NetClient.getNmBackupPort();
        // The name server host is shown unmasked, with its main port and, in parentheses, its
        // backup port.
        reply = reply + "\n【NM主機】\n" + host + ":" + port + "(" + bkPort + ")";
        host = NetClient.getPsHost();
        port = NetClient.getPsPort();
        // Only the PS host goes through maskIp, so a dotted four-part address shows just its last
        // two parts.
        reply = reply + "\n【PS主機】\n" + this.maskIp(host) + ":" + port;
        reply = reply + "\n";
        return reply;
    }

    /**
     * A buildSymbolList call adds nothing for a category with no codes, so an empty total means no
     * listed category had registered symbols, and the fallback label is shown instead.
     */
    @Override public String getRegisteredInfo()
    {
        String info = "";
        info = info + this.buildSymbolList((byte) 16, "上市櫃");
        info = info + this.buildSymbolList((byte) 122, "興櫃");
        info = info + this.buildSymbolList((byte) 1, "期貨");
        info = info + this.buildSymbolList((byte) 6, "價差");
        info = info + this.buildSymbolList((byte) 109, "選擇權");
        info = info + this.buildSymbolList((byte) 30, "原物料");
        info = info + this.buildSymbolList((byte) 99, "國際指數");
        info = info + this.buildSymbolList((byte) 65, "外匯");
        info = info + this.buildSymbolList((byte) 22, "港股即時");
        info = info + this.buildSymbolList((byte) 15, "港股Delay");
        info = info + this.buildSymbolList((byte) 21, "美股");
        info = info + this.buildSymbolList((byte) 31, "美股1F");
        info = info + this.buildSymbolList((byte) 17, "零股");
        return "\n\n【F1Net Reg】" + (info.length() == 0 ? "無註冊商品" : info) + "\n";
    }

    @Override public void requestMarketStatus()
    {
        bRequester.requestMarketStatus();
    }

    /**
     * Cache-first lookup: a hit is returned directly, while a miss sends a quote request and
     * returns null; the answer later arrives through dispatchMessages, which stores it in the
     * cache and dispatches it.
     */
    @Override public SymbolListResult getOrRequestQuote(byte category, String code, int flags)
    {
        SymbolListResult reply = dispatcher.getQuote(code);
        if (reply == null) {
            AbkFacade.requestQuote(category, code, flags);
        }
        return reply;
    }

    @Override public void sendPacket(String symbol, byte[] reqBytes, int deviceId)
    {
        AbkFacade.sendPacket(symbol, reqBytes, deviceId);
    }

    @Override public void sendBytes(String symbol, byte[] reqBytes)
    {
        AbkFacade.sendBytes(symbol, reqBytes);
    }

    @Override public void requestSymbolRating(byte category, String symbol)
    {
        fdcRequester.loadUsStocks(category, symbol);
    }

    /**
     * Each sendOrder variant maps to a different facade query and returns its result: A dividends,
     * B issuance, C capital changes, D investor news with a side, E revenue over a date range, F
     * buyback.
     */
    @Override public boolean sendOrderB(PageResult action, byte category, String symbol, long date)
    {
        return AbkFacade.queryIssuance(action, category, symbol, date);
    }

    @Override public boolean sendOrderC(PageResult action, byte category, String symbol, long date)
    {
        return AbkFacade.queryCapitalChanges(action, category, symbol, date);
    }

    @Override public boolean sendOrderA(PageResult action, byte category, String symbol, long date)
    {
        return AbkFacade.queryDividends(action, category, symbol, date);
    }

    @Override public boolean sendOrderD(PageResult action, byte category, String symbol, byte side, long date)
    {
        return AbkFacade.queryInvestorNews(action, category, symbol, side, date);
    }

    @Override public boolean sendOrderF(PageResult action, byte category, String symbol, long date)
    {
        return AbkFacade.queryBuyback(action, category, symbol, date);
    }

    @Override public boolean sendOrderE(PageResult action, byte category, String symbol, long startDate, long endDate)
    {
        return AbkFacade.queryRevenue(action, category, symbol, startDate, endDate);
    }

    @Override public boolean sendQuote(PageResult action, byte category, String symbol, long startDate, long endDate)
    {
        return AbkFacade.sendQuote(action, category, symbol, startDate, endDate);
    }

    @Override public boolean sendRequest(PageResult action, byte category, String symbol, long date)
    {
        return AbkFacade.sendRequest(action, category, symbol, date);
    }

    @Override public boolean isReady(byte market, String symbol)
    {
        return AbkFacade.isReady(market, symbol);
    }

    @Override public void removeSymbol(String symbol)
    {
        AbkFacade.removeSymbol(symbol);
    }

    @Override public TickPriceVolumeData getPriceVolume(byte market, String code)
    {
        return AbkFacade.getPriceVolume(market, code);
    }

    /**
     * Follows the same pattern as getOrRequestQuote, but a miss issues requestSymbol without
     * flags.
     */
    @Override public SymbolListResult getOrRequestSymbol(byte category, String symbol)
    {
        SymbolListResult reply = dispatcher.getQuote(symbol);
        if (reply == null) {
            AbkFacade.requestSymbol(category, symbol);
        }
        return reply;
    }

    @Override public void setListener(SymbolRequest delegate)
    {
        AbkFacade.setListener(delegate);
    }

    @Override public void requestFields(byte category, String code, ArrayList<Integer> refs)
    {
        dispatcher.removeQuote(category, code);
        AbkFacade.requestFields(category, code, refs);
    }

    @Override public ItemSubscription getItemSubscription(byte category, String symbol)
    {
        return AbkFacade.getSymbolDetail(category, symbol);
    }

    @Override public void requestCode(String symbol)
    {
        AbkFacade.requestCode(symbol);
    }

    @Override public ChartSeries getTickData(byte category, String symbol, int kind)
    {
        return AbkFacade.getTickData(category, symbol, kind);
    }

    @Override public void requestSymbolConfig(byte category, String symbol)
    {
        bRequester.requestSymbolConfig(category, symbol);
    }

    @Override public ServiceCategory getCategory(int index)
    {
        return registry.getCategory(index);
    }

    @Override public void requestQuarterlyReport(Context context, String code, int market, int years, int months)
    {
        fdcRequester.refreshStockNews(context, code, market, years, months);
    }

    @Override public void requestNewsContent(Context context, String code, String market, String target)
    {
        fdcRequester.loadNewsContent(context, code, market, target);
    }

    @Override public void fetchAlert(String symbol)
    {
        cRequester.fetchAlert(symbol);
    }

    @Override public void sendRequest(String symbol)
    {
        fdcRequester.loadEtfQuote(symbol);
    }

    @Override public void fetchAccountList()
    {
        cRequester.fetchAccountList();
    }

    @Override public void fetchAccount(String symbol)
    {
        cRequester.fetchAccount(symbol);
    }

    @Override public void requestServerList()
    {
        bRequester.requestServerList();
    }

    @Override public void requestFeatureFlags()
    {
        bRequester.requestFeatureFlags();
    }

    /**
     * Returns "" when the facade has no list, or an empty one, for the category; otherwise it
     * returns a header with the prefix and count, then one code per line in sorted order. For
     * codes ["2330","1101"] and prefix P the result is "\n【P 2支】\n1101\n2330".
     */
    private String buildSymbolList(byte category, String prefix)
    {
        String info = "";
        ArrayList<String> ids = AbkFacade.getSymbolCodes(category);
        if (ids != null) {
            int count = ids.size();
            if (0 < count) {
                // Sorts the list returned by the facade in place.
                Collections.sort(ids);
                info = info + "\n【" + prefix + " " + count + "支】";
                for (String symbol : ids) {
                    info = info + "\n" + symbol;
                }
            }
        }
        return info;
    }

    /**
     * Splits the elapsed milliseconds into days, hours, minutes, seconds and leftover milliseconds
     * by successive division and remainder. For example, 90061001 ms is 86400000 + 3600000 + 60000
     * + 1000 + 1, which gives " 1日 1時 1分 1秒 1".
     */
    private String formatUptime()
    {
        long duration = this.getElapsedMillis();
        long days = duration / 86400000L;
        duration %= 86400000;
        long hours = duration / 3600000L;
        duration %= 3600000;
        long minutes = duration / 60000L;
        duration %= 60000;
        long seconds = duration / 1000L;
        duration %= 1000;

        String message = "";
        if (0 < days) {
            message = message + String.format(Locale.TAIWAN, " %d日", days);
        }
        // A unit is printed once it or any larger unit is non-zero, so 3600000 ms gives " 1時 0分 0秒
        // 0", while 5000 ms gives only " 5秒 0".
        if (0 < days || 0 < hours) {
            message = message + String.format(Locale.TAIWAN, " %d時", hours);
        }
        if (0 < days || 0 < hours || 0 < minutes) {
            message = message + String.format(Locale.TAIWAN, " %d分", minutes);
        }
        // Seconds and the leftover milliseconds are printed in every case.
        message = message + String.format(Locale.TAIWAN, " %d秒 %d", seconds, duration);
        return message;
    }

    /**
     * While data is flowing, the end point moves to now. Otherwise lastTime stays at the last
     * update, so the reported uptime stops growing during an outage and restarts from zero when
     * setStartTime runs on reconnection.
     */
    private long getElapsedMillis()
    {
        if (true == this.dataReceived) {
            this.setLastTime(System.currentTimeMillis());
        }
        return this.lastTime - this.startTime;
    }

    private void setLastTime(long millis)
    {
        this.lastTime = millis;
    }

    /**
     * Sets both ends to the same instant so the elapsed time restarts at zero.
     */
    private void setStartTime(long millis)
    {
        this.startTime = millis;
        this.lastTime = millis;
    }

    /**
     * Null becomes "". A value is masked only when it has exactly four dot-separated parts
     * (a.b.c.d becomes XXX.XXX.c.d); host names and other forms are returned unchanged.
     */
    private String maskIp(String target)
    {
        String source = ((null == target) ? "" : target);

        String[] octets = source.split("\\.");
        if (4 == octets.length) {
            source = String.format("XXX.XXX.%s.%s", octets[2], octets[3]);
        }
        return source;
    }

    @Override public void requestNotices()
    {
        bRequester.requestNotices();
    }

    @Override public void fetchProfile(String symbol)
    {
        cRequester.fetchProfile(symbol);
    }

    @Override public void requestVersionInfo()
    {
        bRequester.requestVersionInfo();
    }

    @Override public void fetchWatchGroup(String symbol)
    {
        cRequester.fetchWatchGroup(symbol);
    }

    synchronized void noop()
    {
    }

    /**
     * Synchronized with stopQuote so a start and a stop do not interleave; it cancels any pending
     * delayed stop first so that stop cannot tear down the thread started here.
     */
    synchronized void restartQuote()
    {
        cancelStop();
        checkAndStartQuoteBKThread();
    }

    /**
     * Reached only through checkAndStartQuoteBKThread. It initializes the facade with the Android
     * id and with the user, broker function, protocol and app version from BrokerSettings, and
     * registers hourListener before the thread starts connecting.
     */
    private void startQuote()
    {
        String deviceId = DeviceInfo.getAndroidId(this);
        BrokerSettings settings = BrokerSettings.getInstance(this);
        AbkFacade.init(deviceId, settings.getUserId(), settings.getBrokerFunctionId(),
                       settings.getProtocolVersion(), settings.getApVersion());
        AbkFacade.notifyData(this.hourListener);
        this.quoteThread = new QuoteThread();
        this.quoteThread.start();
        // Clears the recycle flag so the new thread's first loop pass does not arm a delayed stop
        // left over from an earlier request.
        settings.setStartRecycleTimer(false);
        startForegroundNotice();
    }

    /**
     * The thread is interrupted, not joined: its loop exits at the next isInterrupted check or
     * when Thread.sleep throws. Facade shutdown and cancelling the dispatcher's pending work
     * follow, and stopForeground(true) removes the notification.
     */
    private synchronized void stopQuote()
    {
        if (null != this.quoteThread) {
            this.quoteThread.interrupt();
            this.quoteThread = null;
        }
        AbkFacade.shutdown();
        if (messenger != null) {
            this.messenger.cancelPending();
        }
        stopForegroundNotice();
    }

    /**
     * Builds the ongoing notification with the API for the running SDK and promotes the service to
     * the foreground under id 6214, the same value onStartCommand checks in SERVICE_KEY to re-post
     * it.
     */
    @TargetApi(16)
    private void startForegroundNotice()
    {
        String pkg = this.getPackageName();
        PendingIntent activity = this.createLaunchIntent(this.getApplicationContext(), pkg);
        Notification.Builder builder;
        int sdk = Build.VERSION.SDK_INT;
        Notification note;
        // Below API 16 only getNotification is available; API 16 to 25 uses build() without a
        // channel.
        if (sdk < 16) {
            note = new Notification.Builder(this.getApplicationContext())
                           .setContentTitle(this.getString(R.string.mbroker_app_name))
                           .setContentText("報價服務持續運作中…")
                           .setSmallIcon(R.drawable.mbroker_app_icon)
                           .setWhen(System.currentTimeMillis())
                           .setContentIntent(activity)
                           .setOngoing(true).getNotification();
        } else if (sdk < 26) {
            builder = new Notification.Builder(this.getApplicationContext())
                          .setContentTitle(this.getString(R.string.mbroker_app_name))
                          .setContentText("報價服務持續運作中…").setContentIntent(activity);
            note = builder.setSmallIcon(R.drawable.mbroker_app_notification)
                       .setWhen(System.currentTimeMillis()).build();
        } else {
            // From API 26 a notification channel is required, so it is created before the builder
            // refers to it by id; creating a channel that already exists does not fail.
            String channelId = pkg + "_MBkService";
            String channelName = "Background Quote Service";
            NotificationChannel channel =
                    new NotificationChannel(channelId, channelName, 0);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(0);
            NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            if (null != manager) {
                manager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this.getApplicationContext())
                          .setContentTitle(this.getString(R.string.mbroker_app_name))
                          .setContentText("報價服務持續運作中…").setContentIntent(activity).setChannelId(channelId);
            note = builder.setSmallIcon(R.drawable.mbroker_app_notification)
                       .setWhen(System.currentTimeMillis()).build();
        }

        // FLAG_NO_CLEAR keeps the notification from being cleared by the user.
        note.flags = Notification.FLAG_NO_CLEAR;
        this.startForeground(6214, note);
    }

    private void stopForegroundNotice()
    {
        this.stopForeground(true);
    }

    /**
     * Starts a new quote thread when none exists or the previous one has ended, for example after
     * too many reconnection attempts or an exception in run; a live thread is left alone.
     */
    private void checkAndStartQuoteBKThread()
    {
        if (null == quoteThread) {
            startQuote();
        } else if (false == quoteThread.isAlive()) {
            Logger.debug("RDLog", "checkAndStartQuoteBKThread() m_quoteBKThread is not Alive");
            startQuote();
        }
    }

    /**
     * Looks up launcher activities and takes the first one whose package matches, ignoring case,
     * then builds an explicit launch intent for it. If no activity matches, the generic
     * MAIN/LAUNCHER intent is wrapped instead.
     */
    private PendingIntent createLaunchIntent(Context context, String packageName)
    {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.addFlags(65536);
        List<ResolveInfo> resolveInfoList = this.getPackageManager().queryIntentActivities(intent, 0);
        Intent launch = intent;
        Iterator launchIntent = resolveInfoList.iterator();

        while (launchIntent.hasNext()) {
            ResolveInfo paths = (ResolveInfo) launchIntent.next();
            if (paths.activityInfo.packageName.equalsIgnoreCase(packageName)) {
                launch = new Intent("android.intent.action.MAIN");
                launch.setComponent(new ComponentName(packageName, paths.activityInfo.name));
                launch.addCategory("android.intent.category.LAUNCHER");
                launch.setFlags(268435456);
                break;
            }
        }
        PendingIntent launchIntent1 = PendingIntent.getActivity(context, 0, launch, 134217728);
        return launchIntent1;
    }

    /**
     * The order matters: messenger must exist before the three requesters, whose listeners post to
     * it, and the loader goes to DividendManager only once it is built. The foreground notice
     * appears here, but the quote thread is started only by restartQuote.
     */
    @Override public void onCreate()
    {
        super.onCreate();
        startForegroundNotice();
        this.messenger = new BrokerEventDispatcher(this);
        this.dispatcher = BrokerSettings.getInstance(this).createBrokerHandler();
        this.bRequester = new HttpConfig(this.bListener);
        this.cRequester = new HttpClient(this.cListener);
        this.fdcRequester = new FdcDataLoader(this.fdcListener);
        DividendManager.setLoader(this.fdcRequester);
    }

    /**
     * A null intent yields START_NOT_STICKY. A SERVICE_KEY of 6214 only re-posts the foreground
     * notification and asks to be restarted if killed. Any other intent gets the default
     * behaviour.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        int key = intent.getIntExtra("SERVICE_KEY", -1);
        if (6214 == key) {
            this.startForegroundNotice();
            return START_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override public void onRebind(Intent intent)
    {
        super.onRebind(intent);
    }

    /**
     * Every client binds to the same dispatcher instance.
     */
    @Override public IBinder onBind(Intent intent)
    {
        return messenger;
    }

    /**
     * Returning true makes the system call onRebind, instead of onBind, for later binds.
     */
    @Override public boolean onUnbind(Intent intent)
    {
        return true;
    }

    /**
     * Performs the same teardown as stopQuoteService, before the superclass destroys the service.
     */
    @Override public void onDestroy()
    {
        this.cancelStop();
        BrokerSettings.getInstance(this).setStartRecycleTimer(false);
        this.stopQuote();
        super.onDestroy();
    }

    /**
     * Returns at once when no stop is armed.
     */
    private void cancelStop()
    {
        if (null == stopTimer) {
            return;
        }
        this.stopTimer.cancel();
        this.stopTimer = null;
    }

    /**
     * Clears the recycle flag first, because run checks it on every pass and would otherwise
     * re-arm the timer every 100 ms, pushing the stop back each time. Any earlier timer is
     * cancelled. After 600000 ms (ten minutes) the task stops quoting, ends its own timer thread
     * and clears stopTimer.
     */
    private void scheduleStop()
    {
        BrokerSettings.getInstance(this).setStartRecycleTimer(false);
        this.cancelStop();
        final Timer timer = new Timer();
        this.stopTimer = timer;
        TimerTask task = new TimerTask() {
            public void run()
            {
                stopQuote();
                timer.cancel();
                stopTimer = null;
            }
        };
        this.stopTimer.schedule(task, 600000L);
    }

    /**
     * Background loop that owns the quote connection. It connects at start, then about every 100
     * ms checks the network state: on state 0 it reconnects, on state 1 it does nothing, and on
     * any other state it drains packets and the release queue.
     */
    private class QuoteThread extends Thread
    {
        /**
         * Counts consecutive failed connection attempts; only a success resets it to 0, and after
         * the fourth failure the next connectQuoteServer call gives up.
         */
        private int retryCount = 0;
        /**
         * Holds symbols queued by enqueue from caller threads and polled by this thread.
         * LinkedBlockingQueue allows concurrent offer and poll, and since it is unbounded here,
         * offer does not refuse entries.
         */
        private Queue<QueuedRequest> queue = new LinkedBlockingQueue();

        /**
         * Compares today's date, formatted as yyyyMMdd, with the stored last connect date; a
         * missing stored date also counts as a new day, because equals(null) is false.
         */
        private boolean isNewDay()
        {
            BrokerSettings cfg = BrokerSettings.getInstance(MBkService.this);
            String storedDate = cfg.getLastConnectDate();

            //currentDate
            Date sysDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
            String currentDate = dateFormat.format(sysDate);

            //if storedDate not the same currentDate
            boolean result = (false == currentDate.equals(storedDate) ? true : false);
            return result;
        }

        /**
         * Returns the wait in milliseconds before a queued symbol is released, shorter as the
         * queue grows: 10000 or more entries wait 500, 5000 or more 1000, 3000 or more 3000, 1000
         * or more 5000, fewer than 1000 wait 10000. For example, 4000 queued gives 3000.
         */
        private int getRetryDelay(int size)
        {
            if (10000 <= size) {
                return 500;
            }
            if (5000 <= size) {
                return 1000;
            }
            if (3000 <= size) {
                return 3000;
            }
            if (1000 <= size) {
                return 5000;
            }
            return 10000;
        }

        /**
         * Makes one connection attempt and returns whether the facade reports a connection
         * afterwards. messenger gets 5001 before each attempt and 5002 on success. It gets 5003
         * when four consecutive attempts have already failed; then this thread interrupts itself
         * and makes no attempt.
         */
        private boolean connectQuoteServer()
        {
            if (4 <= this.retryCount) {
                Logger.debug("RDLog", "QuoteBKThread 重連次數過多 " + this.retryCount);
                messenger.postMessage(5003, null);
                this.interrupt();
                return false;
            }

            messenger.postMessage(5001, null);

            boolean isMain = true;
            BrokerSettings serverConfig = BrokerSettings.getInstance(MBkService.this);
            // Only the first attempt of a round chooses the starting site. On a new day the ports
            // are reset and the primary site is used. Otherwise the site that last worked is
            // preferred, the secondary if it equals getConnectSite2, and the ports are reset when
            // the stored site matches neither.
            if (0 == this.retryCount) {
                if (true == this.isNewDay()) {
                    Logger.info("RDLog", "Date Changed, Reset Connection");
                    serverConfig.resetPorts();
                } else {
                    int lastSite = serverConfig.getLastConnectSite();
                    if (lastSite == serverConfig.getConnectSite2()) {
                        isMain = false;
                    } else if (lastSite != serverConfig.getConnectSite()) {
                        serverConfig.resetPorts();
                    }
                }
            }

            int otherSite;
            int site;
            // site is the site to try and otherSite is the other one. One round goes: attempt 0
            // primary site on the main port, 1 other site on the main port, 2 primary on the
            // backup port, 3 other on the backup port.
            if (true == isMain) {
                site = serverConfig.getConnectSite();
                otherSite = serverConfig.getConnectSite2();
            } else {
                site = serverConfig.getConnectSite2();
                otherSite = serverConfig.getConnectSite();
            }
            // Odd attempts try the other site
            if (0 != this.retryCount % 2) {
                site = otherSite;
            }

            // The first two attempts use the main port, later ones the backup port
            int port = (this.retryCount < 2) ? serverConfig.getMainPort() : serverConfig.getBackupPort();
            BkManagerImpl.setNameServerHost(serverConfig.getNmHost());
            AbkFacade.notifyCode(site, port);

            // Counted before the result is checked, so after a failure the count equals the number
            // of attempts made.
            ++this.retryCount;

            if (true == AbkFacade.isConnected()) {
                this.retryCount = 0;

                // A success reached through the backup port restores the port settings; the site
                // and date are then saved and guide the first-attempt choice next time.
                if (serverConfig.getBackupPort() == NetClient.getNmPort()) {
                    serverConfig.restorePorts();
                }

                serverConfig.setLastConnectSite(site);
                serverConfig.saveConnectDate();
                Logger.debug(
                        "RDLog", String.format(
                                "Connection Success, Save Data as %s/%s Date : %s ",
                                Integer.valueOf(serverConfig.getLastConnectSite()), Integer.valueOf(serverConfig.getMainPort()),
                                serverConfig.getLastConnectDate()));

                messenger.postMessage(5002, null);
                return true;
            }

            Logger.debug("RDLog", "QuoteBKThread 連線失敗 " + this.retryCount);
            return false;
        }

        // Handles at most 200 pending messages per pass
        private void dispatchMessages()
        {
            // The processing flag never changes, so the loop ends only when no packet is left or
            // the cap is reached.
            int count = 0;
            boolean processing = true;
            while (processing) {
                BaseMessage message = AbkFacade.getLastPacket();
                if (null == message) {
                    break;
                }

                // Types 4 and 51 update the cache. Types 17, 19, 21 and 49 are stored, then
                // replaced by the cache's entry for their code, so listeners get the cached result
                // rather than the raw packet. Type 60 removes an entry. Every other type is passed
                // through unchanged.
                switch (message.type) {
                    case 4:
                    case 51:
                        dispatcher.onQuoteUpdate((ServiceInfo) message);
                        break;
                    case 17:
                    case 19:
                    case 21:
                    case 49:
                        dispatcher.onQuoteReceived(message);
                        message = dispatcher.getQuote(((SymbolListResult) message).code);
                        break;
                    case 60:
                        dispatcher.removeQuote(message.serviceId, message.text);
                        break;
                }

                messenger.dispatchEvent(message);
                ++count;
                // The cap returns control to run's interrupt check, network state poll and
                // expireQueue even while packets keep arriving.
                if (200 <= count) {
                    break;
                }
            }
        }

        // Releases queued symbols once they have waited long enough; a longer queue drains faster
        private void expireQueue()
        {
            // The queue keeps arrival order, so the loop stops at the first entry that has not
            // waited long enough. The delay is recomputed from the current size on each pass: with
            // 1200 entries the head is released after 5000 ms, but once fewer than 1000 remain,
            // the rest wait 10000 ms.
            while (true) {
                QueuedRequest test = this.queue.peek();
                if (null == test) {
                    break;
                }

                // The time is read on each pass, so entries reached late in a long drain are
                // judged against the current moment.
                long now = Calendar.getInstance().getTimeInMillis();
                long diff = now - test.timestamp;
                if (diff > getRetryDelay(this.queue.size())) {
                    QueuedRequest result = null;
                    result = this.queue.poll();
                    AbkFacade.isReady(result.type, result.key);
                    continue;
                }
                break;
            }
        }

        /**
         * Called from the caller's thread through releaseSymbolLater; returns false only if
         * creating or offering the request throws.
         */
        public boolean enqueue(byte category, String symbol)
        {
            try {
                QueuedRequest request = new QueuedRequest(category, symbol);
                this.queue.offer(request);
                return true;
            } catch (Exception err) {
                return false;
            }
        }

        /**
         * Records the start time before the first connection attempt, so the uptime counts from
         * thread start until a reconnection resets it.
         */
        public void run()
        {
            boolean connected = false;
            long floating = 0;
            long now = System.currentTimeMillis();
            setStartTime(now);
            connected = this.connectQuoteServer();

            while (false == this.isInterrupted()) {
                try {
                    // When the recycle flag is seen, a delayed stop is armed; scheduleStop clears
                    // the flag, so this happens once each time the flag is set.
                    if (true == BrokerSettings.getInstance(MBkService.this).isStartRecycleTimer()) {
                        scheduleStop();
                    }

                    // An interrupt from stopQuote usually arrives during this sleep, ending the
                    // thread through the InterruptedException handler.
                    Thread.sleep(100L);

                    int linkStatus;
                    switch (linkStatus = AbkFacade.getNetworkState()) {
                        case 0:
                            // floating marks when the outage began: it is stamped on the first
                            // state-0 pass after data flowed, or when not yet set, and kept
                            // through further failed passes.
                            if ((true == dataReceived) || (0 == floating)) {
                                floating = System.currentTimeMillis();
                            }
                            dataReceived = false;
                            now = System.currentTimeMillis();
                            int interval = BrokerSettings.getInstance(MBkService.this).getReConnectInterval();
                            // An interval of -1 sets no time limit here, but connectQuoteServer
                            // still gives up after four failed attempts.
                            if (-1 == interval) {
                                connected = connectQuoteServer();
                                if (false == connected) {
                                    continue;
                                }
                            } else {
                                // Example: with an interval of 30000 and an outage that began at
                                // T, the first pass at or after T+30000 posts 5003 and ends the
                                // thread without another attempt.
                                long lost = now - floating;
                                if (lost >= interval) {
                                    messenger.postMessage(5003, null);
                                    this.interrupt();
                                    return;
                                }

                                connected = connectQuoteServer();
                                if (false == connected) {
                                    continue;
                                }
                            }
                            // After a successful reconnect the uptime restarts and the outage mark
                            // is cleared; control then falls through into case 1, which just
                            // leaves the switch.
                            setStartTime(now);
                            floating = 0;
                        case 1:
                            break;

                        // Any state other than 0 and 1 counts as data flowing: packets are
                        // dispatched and due queue entries are released.
                        default:
                            dataReceived = true;
                            dispatchMessages();
                            expireQueue();
                            break;
                    }
                } catch (InterruptedException e) {
                    Logger.error("RDLog", e);
                    return;
                } catch (Exception ex) {
                    Logger.error("RDLog", ex);
                    return;
                }
            }
        }

        /**
         * A symbol waiting for release, stamped with its creation time, which expireQueue compares
         * against getRetryDelay.
         */
        private class QueuedRequest
        {
            byte type;
            String key;
            long timestamp;

            public QueuedRequest(byte category, String symbol)
            {
                this.type = category;
                this.key = symbol;
                Calendar now = Calendar.getInstance();
                this.timestamp = now.getTimeInMillis();
            }
        }
    }
}
