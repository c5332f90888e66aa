/*
 * Wraps a BrokerQueries handle with the quote calls the screens make, and keeps a list of the
 * (service, symbol) pairs subscribed through it. subscribe adds a pair to the list, then reads its
 * quote through the handle. unsubscribe drops the pair from the list, then queues its release in
 * the feed session and the broker. reset releases every listed pair and empties the list, while
 * refresh reads each listed pair again and leaves the list as it is. Most other methods are
 * aliases that forward to subscribe, to unsubscribe, or to one BrokerQueries call.
 */
package melreRen.base;

import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.feed.FeedCache;
import com.midero.aBkManager.feed.FeedManager;
import com.midero.aBkManager.request.SymbolListResult;
import com.midero.aBkManager.symbol.ChartSeries;
import com.midero.aBkManager.symbol.ItemSubscription;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.QuoteTable;
import com.midero.aBkManager.symbol.SeriesCache;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.TickPriceVolumeData;

import java.util.ArrayList;

import renvaTra.broker.BrokerQueries;
import renvaTra.catalog.ServiceCategory;

/**
 * The quote side of MBkService as the screens use it, built anew each time the presenter binds.
 * Reading a symbol's quote watches it in its feed session; unsubscribing hands it to the service's
 * delayed release. The symbols subscribed through this object are remembered, so a lost session
 * can release them (reset) and a restored one watch them again (refresh).
 */
public class QuoteService {
    /**
     * Every quote read, release and search goes through this one handle, set once in the
     * constructor.
     */
    private final BrokerQueries queries;
    /**
     * Each entry is {Byte serviceId, String symbolId}; the byte is boxed when added. Each pair
     * appears at most once, because subscribe checks indexOf before adding.
     */
    private final ArrayList<Object[]> subscribed = new ArrayList<Object[]>();

    public QuoteService(BrokerQueries queries) {
        this.queries = queries;
    }

    public SymbolQuote subscribe(byte serviceId, String symbolId) {
        // No reference count is kept. Subscribing A twice stores one entry, and a single
        // unsubscribe of A removes that entry and queues A's release.
        if (indexOf(serviceId, symbolId) < 0) {
            subscribed.add(new Object[]{serviceId, symbolId});
        }
        // The quote is read even when the pair was already listed; registerStock and
        // subscribeQuote turn a null result into false.
        return queries.getSymbolInfo(serviceId, symbolId);
    }

    public boolean unsubscribe(byte serviceId, String symbolId) {
        // A pair that was never listed still reaches releaseLater, so the release is queued either
        // way and the return value comes from the broker alone.
        int index = indexOf(serviceId, symbolId);
        if (index >= 0) {
            subscribed.remove(index);
        }
        return releaseLater(serviceId, symbolId);
    }

    /** Queues the release; a screen that asks for the symbol meanwhile keeps its data. */
    private boolean releaseLater(byte serviceId, String symbolId) {
        // With no FeedManager instance the feed session step is skipped, and only the broker's
        // release runs.
        if (FeedManager.getInstance() != null) {
            FeedManager.getInstance().getSession(serviceId).releaseLater(symbolId);
        }
        // This result is the boolean that unsubscribe, unregisterStock and unsubscribeQuote
        // return.
        return queries.releaseSymbolLater(serviceId, symbolId);
    }

    private int indexOf(byte serviceId, String symbolId) {
        for (int i = 0; i < subscribed.size(); i++) {
            Object[] entry = subscribed.get(i);
            // Casting to Byte and comparing with a byte unboxes the stored value, so entries match
            // by value. Symbols match by equals, so two different String objects with the same
            // text count as one pair.
            if ((Byte) entry[0] == serviceId && entry[1].equals(symbolId)) {
                return i;
            }
        }
        return -1;
    }

    /** Watches every symbol subscribed here again after the session came back. */
    public void refresh() {
        // Reading each listed pair again is what watches it anew; the returned quotes are dropped
        // and the list is left unchanged.
        for (Object[] entry : subscribed) {
            queries.getSymbolInfo((Byte) entry[0], (String) entry[1]);
        }
    }

    /** Releases every symbol subscribed here; the screens subscribe again when they reload. */
    public void reset() {
        // Calls releaseLater rather than unsubscribe, because unsubscribe removes from this list
        // while the loop walks it, which can make the for-each throw
        // ConcurrentModificationException. clear afterwards empties the list in one step.
        for (Object[] entry : subscribed) {
            releaseLater((Byte) entry[0], (String) entry[1]);
        }
        subscribed.clear();
    }

    /**
     * These five aliases discard the quote that subscribe returns; they list the pair exactly as
     * subscribe does.
     */
    public void register(byte serviceId, String symbolId) {
        subscribe(serviceId, symbolId);
    }

    public void registerSymbol(byte serviceId, String symbolId) {
        subscribe(serviceId, symbolId);
    }

    public void addSymbol(byte serviceId, String symbolId) {
        subscribe(serviceId, symbolId);
    }

    public void trackSymbol(byte serviceId, String symbolId) {
        subscribe(serviceId, symbolId);
    }

    public void requestItem(byte serviceId, String symbolId) {
        subscribe(serviceId, symbolId);
    }

    /**
     * True only when the broker already has a quote for the pair; the pair is listed either way.
     * subscribeQuote behaves the same.
     */
    public boolean registerStock(byte serviceId, String symbolId) {
        return null != subscribe(serviceId, symbolId);
    }

    public boolean subscribeQuote(byte serviceId, String symbolId) {
        return null != subscribe(serviceId, symbolId);
    }

    /**
     * These four aliases drop the release result; unregisterStock and unsubscribeQuote below
     * return it.
     */
    public void unregister(byte serviceId, String symbolId) {
        unsubscribe(serviceId, symbolId);
    }

    public void unregisterSymbol(byte serviceId, String symbolId) {
        unsubscribe(serviceId, symbolId);
    }

    public void removeSymbol(byte serviceId, String symbolId) {
        unsubscribe(serviceId, symbolId);
    }

    public void releaseItem(byte serviceId, String symbolId) {
        unsubscribe(serviceId, symbolId);
    }

    public boolean unregisterStock(byte serviceId, String symbolId) {
        return unsubscribe(serviceId, symbolId);
    }

    public boolean unsubscribeQuote(byte serviceId, String symbolId) {
        return unsubscribe(serviceId, symbolId);
    }

    /**
     * Reads the quote without listing the pair, so reset and refresh never see symbols checked
     * this way. The same holds for every quote getter below.
     */
    public boolean hasSymbol(byte serviceId, String symbolId) {
        return null != queries.getSymbolInfo(serviceId, symbolId);
    }

    public SymbolQuote getSymbolQuote(byte serviceId, String symbolId) {
        return queries.getSymbolInfo(serviceId, symbolId);
    }

    public SymbolQuote getQuote(byte serviceId, String symbolId) {
        return queries.getSymbolInfo(serviceId, symbolId);
    }

    public SymbolQuote getSymbol(byte serviceId, String symbolId) {
        return queries.getSymbolInfo(serviceId, symbolId);
    }

    public SymbolQuote getSymbolInfo(byte serviceId, String symbolId) {
        return queries.getSymbolInfo(serviceId, symbolId);
    }

    public SymbolQuote getItemQuote(byte serviceId, String symbolId) {
        return queries.getSymbolInfo(serviceId, symbolId);
    }

    public SymbolQuote fetchQuote(byte serviceId, String symbolId) {
        return queries.getSymbolInfo(serviceId, symbolId);
    }

    public SymbolQuote findSymbol(byte serviceId, String symbolId) {
        return queries.getSymbolInfo(serviceId, symbolId);
    }

    /**
     * From here on, each getter forwards its arguments unchanged to the single BrokerQueries call
     * in its body and returns that result as it is, null included.
     */
    public SymbolDetail getDetail(byte serviceId, String symbolId) {
        return queries.getSymbolDetail(serviceId, symbolId);
    }

    public SymbolDetail getSymbolDetail(byte serviceId, String symbolId) {
        return queries.getSymbolDetail(serviceId, symbolId);
    }

    public SymbolDetail getQuoteDetail(byte serviceId, String symbolId) {
        return queries.getSymbolDetail(serviceId, symbolId);
    }

    public SymbolDetail fetchDetail(byte serviceId, String symbolId) {
        return queries.getSymbolDetail(serviceId, symbolId);
    }

    public QuoteData getQuoteData(byte serviceId, String symbolId) {
        return queries.getSymbolFlags(serviceId, symbolId);
    }

    public QuoteData getQuoteInfo(byte serviceId, String symbolId) {
        return queries.getSymbolFlags(serviceId, symbolId);
    }

    public QuoteData fetchFlag(byte serviceId, String symbolId) {
        return queries.getSymbolFlags(serviceId, symbolId);
    }

    public QuoteData getIcon(byte serviceId, String symbolId) {
        return queries.getSymbolFlags(serviceId, symbolId);
    }

    public FeedCache getFeedCache(byte serviceId, String symbolId) {
        return queries.getBlockData(serviceId, symbolId);
    }

    public FeedCache fetchFeedCache(byte serviceId, String symbolId) {
        return queries.getBlockData(serviceId, symbolId);
    }

    public FeedCache getSymbolManager(byte serviceId, String symbolId) {
        return queries.getBlockData(serviceId, symbolId);
    }

    public FeedCache getPriceTable(byte serviceId, String symbolId) {
        return queries.getBlockData(serviceId, symbolId);
    }

    public QuoteTable getQuoteTable(byte serviceId, String symbolId) {
        return queries.getTickInfo(serviceId, symbolId);
    }

    public MinData getMinData(byte serviceId, String symbolId) {
        return queries.getOrderBook(serviceId, symbolId);
    }

    public TickPriceVolumeData getTickPriceVolumeData(byte serviceId, String symbolId) {
        return queries.getPriceVolume(serviceId, symbolId);
    }

    public ItemSubscription getSubscription(byte serviceId, String symbolId) {
        return queries.getItemSubscription(serviceId, symbolId);
    }

    /**
     * type is passed unchanged to getSymbolData; getSeries and getChartSeries pass it to
     * getTickData the same way.
     */
    public SeriesCache getSeriesCache(byte serviceId, String symbolId, int type) {
        return queries.getSymbolData(serviceId, symbolId, type);
    }

    public ChartSeries getSeries(byte serviceId, String symbolId, int type) {
        return queries.getTickData(serviceId, symbolId, type);
    }

    public ChartSeries getChartSeries(byte serviceId, String symbolId, int type) {
        return queries.getTickData(serviceId, symbolId, type);
    }

    /** A cached symbol list, or null while the request it starts is under way. */
    public SymbolListResult requestSymbolList(byte serviceId, String key) {
        return queries.getOrRequestSymbol(serviceId, key);
    }

    /**
     * Same call as requestSymbolList, so a miss here also starts a request and returns null; the
     * three aliases below do the same.
     */
    public SymbolListResult getSymbolList(byte serviceId, String key) {
        return queries.getOrRequestSymbol(serviceId, key);
    }

    public SymbolListResult getCachedResult(byte serviceId, String key) {
        return queries.getOrRequestSymbol(serviceId, key);
    }

    public SymbolListResult findSymbolList(byte serviceId, String key) {
        return queries.getOrRequestSymbol(serviceId, key);
    }

    public SymbolListResult findCategory(byte serviceId, String key) {
        return queries.getOrRequestSymbol(serviceId, key);
    }

    /** Symbol search on the quote server; the answer arrives as onTradeUpdated. */
    public void search(String keyword, byte[] services, ArrayList<String> filter) {
        queries.notifyBytesList(keyword, services, filter);
    }

    public void searchSymbols(String keyword, byte[] services, ArrayList<String> filter) {
        // The four search aliases forward unchanged to search, so their answers arrive the same
        // way.
        search(keyword, services, filter);
    }

    public void requestSearch(String keyword, byte[] services, ArrayList<String> filter) {
        search(keyword, services, filter);
    }

    public void querySymbols(String keyword, byte[] services, ArrayList<String> filter) {
        search(keyword, services, filter);
    }

    public void requestSuggestions(String keyword, byte[] services, ArrayList<String> filter) {
        search(keyword, services, filter);
    }

    public ServiceCategory getCategory(int categoryId) {
        return queries.getCategory(categoryId);
    }

    public String resolveKeyword(String keyword) {
        return queries.lookupName(keyword);
    }

    public String getProductRegisterInfo() {
        return queries.getRegisteredInfo();
    }

    /** Stops the quote service; a logout calls this. */
    public void disconnect() {
        // Only the stop is sent to the service; the subscribed list keeps its entries.
        queries.stopQuoteService();
    }
}
