/*
 * Static entry point to one shared BkManagerImpl held in service: init creates and initialises it
 * once and ensures the RequestFacade dispatcher, while shutdown uninitialises it, clears the field
 * and resets RequestFacade. Most other methods copy service into a local, forward the call when it
 * is non-null, and otherwise do nothing or return a neutral value (null, false, 0 or an empty
 * string). The query and send methods at the top go straight to RequestFacade and never consult
 * service. getSymbolKey and isSpecialCode also work without service, and getSymbolFlags reads the
 * SymbolDataCache singleton instead.
 */
package com.midero.aBkManager;

import app.stockcache.PageResult;
import app.stockcache.RequestFacade;
import app.net.client.ConnectionListener;
import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.feed.FeedCache;
import com.midero.aBkManager.request.BaseMessage;
import com.midero.aBkManager.symbol.ChartSeries;
import com.midero.aBkManager.symbol.ItemSubscription;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.QuoteTable;
import com.midero.aBkManager.symbol.SeriesCache;
import com.midero.aBkManager.symbol.SymbolData;
import com.midero.aBkManager.symbol.SymbolItem;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.SymbolRequest;
import com.midero.aBkManager.symbol.TickPriceVolumeData;

import java.util.ArrayList;

public class AbkFacade {
    /**
     * Null before init and after shutdown; every forwarding method below checks it before use.
     */
    private static BkManagerImpl service;

    /**
     * Goes directly to RequestFacade without consulting service, so it runs even before init; the
     * boolean is RequestFacade's own result, and the five methods after it follow the same
     * pattern.
     */
    public static boolean queryDividends(PageResult pageResult, byte market, String symbol, long date) {
        return RequestFacade.queryDividends(pageResult, market, symbol, date);
    }

    public static boolean queryIssuance(PageResult pageResult, byte market, String symbol, long date) {
        return RequestFacade.queryIssuance(pageResult, market, symbol, date);
    }

    public static boolean queryCapitalChanges(PageResult pageResult, byte market, String symbol, long date) {
        return RequestFacade.queryCapitalChanges(pageResult, market, symbol, date);
    }

    public static boolean queryInvestorNews(PageResult pageResult, byte market, String symbol, byte category, long date) {
        return RequestFacade.queryInvestorNews(pageResult, market, symbol, category, date);
    }

    public static boolean queryRevenue(PageResult pageResult, byte market, String symbol, long startDate, long endDate) {
        return RequestFacade.queryRevenue(pageResult, market, symbol, startDate, endDate);
    }

    public static boolean queryBuyback(PageResult pageResult, byte market, String symbol, long date) {
        return RequestFacade.queryBuyback(pageResult, market, symbol, date);
    }

    /**
     * Routed to RequestFacade.queryMarketInfo, passing the start and end dates through unchanged.
     */
    public static boolean sendQuote(PageResult pageResult, byte market, String symbol, long startDate, long endDate) {
        return RequestFacade.queryMarketInfo(pageResult, market, symbol, startDate, endDate);
    }

    /**
     * Routed to RequestFacade.queryEvents with a single date.
     */
    public static boolean sendRequest(PageResult pageResult, byte market, String symbol, long date) {
        return RequestFacade.queryEvents(pageResult, market, symbol, date);
    }

    public static void notifyStatus(int status, int detail, String message) {
        // The static is read once into a local, so a shutdown that clears service between the null
        // check and the call cannot cause a NullPointerException here; the same pattern repeats in
        // the methods below.
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.sendConfig(status, detail, message);
        }
    }

    public static void notifyCode(int code, int value) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.connect(code, value);
        }
    }

    public static void notifyData(ConnectionListener listener) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.registerListener(listener);
        }
    }

    public static void notifyBytesList(String name, byte[] data, ArrayList<String> items) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.sendRequest(name, data, items);
        }
    }

    public static void requestSymbol(byte market, String symbol) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.sendQuote(market, symbol);
        }
    }

    public static void requestQuote(byte market, String symbol, int index) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.sendQuoteWithIndex(market, symbol, index);
        }
    }

    public static void requestFields(byte market, String symbol, ArrayList<Integer> fieldIds) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.sendQuoteByIds(market, symbol, fieldIds);
        }
    }

    public static void requestCode(String text) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.sendTextMessage(text);
        }
    }

    public static void sendBytes(String name, byte[] data) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.sendMessage(name, data);
        }
    }

    /**
     * The order matters: the manager is uninitialised first, then the field is cleared so later
     * calls become no-ops, then RequestFacade is reset. When service is already null none of this
     * runs, so a repeated shutdown has no effect.
     */
    public static void shutdown() {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.uninit();
            service = null;
            RequestFacade.reset();
        }
    }

    /**
     * Returns whatever the service's removeSymbol returns, or false when there is no service.
     */
    public static boolean isSubscribed(byte market, String symbol) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.removeSymbol(market, symbol);
        }
        return false;
    }

    /**
     * Yields null rather than an empty list when there is no service, so callers must null-check.
     */
    public static ArrayList<String> getSymbolCodes(byte market) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.getSymbolList(market);
        }
        return null;
    }

    /**
     * Yields an empty string rather than null when there is no service; getSessionId below behaves
     * the same way.
     */
    public static String getVersion() {
        BkManagerImpl bkManagerImpl = service;
        return bkManagerImpl != null ? bkManagerImpl.getProductCode() : "";
    }

    public static String getSessionId() {
        BkManagerImpl bkManagerImpl = service;
        return bkManagerImpl != null ? bkManagerImpl.getAccount() : "";
    }

    public static void dispatchPacket(BaseMessage baseMessage) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.onPacket(baseMessage);
        }
    }

    public static void sendPacket(String name, byte[] data, int length) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.sendOrder(name, data, length);
        }
    }

    /**
     * Yields 0 when there is no service.
     */
    public static int getNetworkState() {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.getStatus();
        }
        return 0;
    }

    public static SeriesCache getSymbolData(byte market, String symbol, int index) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.getSymbolInfo(market, symbol, index);
        }
        return null;
    }

    /**
     * Computed by SymbolData.expiryOf alone, so it needs no service.
     */
    public static String getSymbolKey(byte market, String symbol) {
        return SymbolData.expiryOf(market, symbol);
    }

    public static SymbolQuote getSymbolInfo(byte market, String symbol) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.getSymbolDetail(market, symbol);
        }
        return null;
    }

    public static ItemSubscription getSymbolDetail(byte market, String symbol) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.getSymbolQuote(market, symbol);
        }
        return null;
    }

    public static void updateSymbols(ArrayList<SymbolItem> items) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.sendSymbolItems(items);
        }
    }

    public static void removeSymbol(String symbol) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.requestSymbolData(symbol);
        }
    }

    public static ChartSeries getTickData(byte market, String symbol, int index) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.getSymbolTickInfo(market, symbol, index);
        }
        return null;
    }

    public static BaseMessage getLastPacket() {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.pollMessage();
        }
        return null;
    }

    /**
     * Only the market is passed on; the symbol argument does not affect which FeedCache is
     * returned.
     */
    public static FeedCache getBlockData(byte market, String symbol) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.getFeedCache(market);
        }
        return null;
    }

    public static SymbolDetail getDataObject(byte market, String symbol) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.getDataObject(market, symbol);
        }
        return null;
    }

    public static MinData getOrderBook(byte market, String symbol) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.getSymbolDescriptor(market, symbol);
        }
        return null;
    }

    /**
     * Yields 0 when there is no service.
     */
    public static int getPriceLevel(byte market, String symbol) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.getSymbolIndex(market, symbol);
        }
        return 0;
    }

    /**
     * A null symbol returns null up front. Otherwise the symbol is reduced to its base code by
     * SymbolData.baseCodeOf, and the QuoteData is fetched or created in SymbolDataCache under
     * market and base code, so symbols sharing a base code share one object. The result is null if
     * SymbolDataCache was never initialised.
     */
    public static QuoteData getSymbolFlags(byte market, String symbol) {
        if (symbol == null) {
            return null;
        }
        String baseCodeOf = SymbolData.baseCodeOf(market, symbol);
        SymbolDataCache instance = SymbolDataCache.getInstance();
        if (instance != null) {
            return instance.getOrCreate(market, baseCodeOf, symbol);
        }
        return null;
    }

    public static void setListener(SymbolRequest symbolRequest) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.sendSymbolUpdate(symbolRequest);
        }
    }

    public static QuoteTable getTickInfo(byte market, String symbol) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.getSymbolSnapshot(market, symbol);
        }
        return null;
    }

    public static TickPriceVolumeData getPriceVolume(byte market, String symbol) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.getTickData(market, symbol);
        }
        return null;
    }

    /**
     * Only the first call while service is null builds the manager, initialises it and ensures the
     * dispatcher; later calls ignore their arguments. The result is true in every case, so it
     * carries no success information.
     */
    public static boolean init(String server, String account, int port, int option, String productCode) {
        if (service == null) {
            service = new BkManagerImpl();
            service.init(server, account, port, option, productCode);
            RequestFacade.ensureDispatcher();
        }
        return true;
    }

    /**
     * True only for a non-null symbol beginning with '#', for example "#X"; the market is ignored.
     */
    public static boolean isSpecialCode(byte market, String symbol) {
        if (symbol != null) {
            return symbol.startsWith("#");
        }
        return false;
    }

    /**
     * Unlike shutdown, this keeps service set, so later calls still reach the same manager.
     */
    public static void stop() {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            bkManagerImpl.stop();
        }
    }

    /**
     * Reports the service's isReady, or false when there is no service.
     */
    public static boolean isConnected() {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.isReady();
        }
        return false;
    }

    /**
     * Returns the result of the service's cancelSubscription, or false when there is no service.
     */
    public static boolean isReady(byte market, String symbol) {
        BkManagerImpl bkManagerImpl = service;
        if (bkManagerImpl != null) {
            return bkManagerImpl.cancelSubscription(market, symbol);
        }
        return false;
    }
}
