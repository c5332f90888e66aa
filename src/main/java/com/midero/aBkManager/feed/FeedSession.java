package com.midero.aBkManager.feed;

import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.CurveReply;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.request.HistoryReply;
import com.midero.aBkManager.request.MinutePacket;
import com.midero.aBkManager.request.PriceVolumeReply;
import com.midero.aBkManager.request.PushPacket;
import com.midero.aBkManager.request.QuoteResponse;
import com.midero.aBkManager.request.SeriesDataReply;
import com.midero.aBkManager.request.ServiceInfo;
import com.midero.aBkManager.request.TickBatchReply;
import com.midero.aBkManager.request.TradeDateReply;
import com.midero.aBkManager.request.ValueMapReply;
import com.midero.aBkManager.symbol.ChartSeries;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.ItemSubscription;
import com.midero.aBkManager.symbol.QuoteTable;
import com.midero.aBkManager.symbol.SeriesCache;
import com.midero.aBkManager.symbol.SymbolData;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.TickPriceVolumeData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The symbols of one quote category that the app watches, each with its SymbolData, plus the
 * category's order-entry rules. Replies for a symbol not watched here are not taken.
 */
public class FeedSession {

    /** Asks the link for data again on behalf of the session. */
    public interface ReplyListener {
        void onFullRequest(byte srv, String sym);

        void onPushRequest(byte srv, String sym);

        void onNotice(byte srv, String note);
    }

    private final byte category;
    private final LinkedHashMap<String, SymbolData> symbols = new LinkedHashMap<String, SymbolData>();
    /** Symbols asked for since their last release was queued; that release keeps them. */
    private final HashSet<String> asked = new HashSet<String>();
    private final FeedCache feedCache = new FeedCache();
    private SymbolObj[] symbolList = new SymbolObj[0];
    /** The category's trade date (yyyymmdd) from its last status notice; 0 until one arrives. */
    private int tradeDate = 0;

    public FeedSession(byte category) {
        this.category = category;
    }

    private synchronized SymbolData watch(String code) {
        asked.add(code);
        SymbolData data = symbols.get(code);
        if (data == null) {
            data = new SymbolData(category, code);
            symbols.put(code, data);
            if (tradeDate != 0) {
                data.setCycle(tradeDate);
            }
        }
        return data;
    }

    private synchronized SymbolData find(String code) {
        return code == null ? null : symbols.get(code);
    }

    /** Drops one reference; the symbol leaves the session with its last reference. */
    public synchronized void removeSymbol(String code) {
        SymbolData data = symbols.get(code);
        if (data != null && data.release() <= 0) {
            symbols.remove(code);
        }
    }

    /** A screen queued the symbol's release; asking for it before the release runs keeps it. */
    public synchronized void releaseLater(String code) {
        asked.remove(code);
    }

    public synchronized void cancel(String code) {
        if (!asked.contains(code)) {
            removeSymbol(code);
        }
    }

    public synchronized ArrayList<String> getSymbolList() {
        return new ArrayList<String>(symbols.keySet());
    }

    public synchronized void onSymbols(SymbolObj[] list) {
        symbolList = list;
    }

    public synchronized SymbolObj[] getSymbols() {
        return symbolList;
    }

    public SymbolQuote getQuote(String code) {
        return watch(code).getQuoteData();
    }

    public ItemSubscription getItem(String code) {
        return watch(code).getExtra();
    }

    public ChartSeries getChart(String code, int period) {
        return watch(code).getSubData(period);
    }

    public SeriesCache getSeries(String code, int cycle) {
        return watch(code).getMinuteTable(cycle);
    }

    public MinData getDescriptor(String code) {
        return watch(code).getMinData();
    }

    public QuoteTable getTable(String code) {
        return watch(code).getPriceData();
    }

    public TickPriceVolumeData getTickData(String code) {
        return watch(code).getTickPriceVolume();
    }

    public SymbolDetail getDetail(String code) {
        SymbolData data = find(code);
        if (data == null) {
            return null;
        }
        SymbolDetail detail = new SymbolDetail();
        detail.type = category;
        return detail;
    }

    public int getIndex(String code) {
        SymbolData data = find(code);
        return data == null ? 0 : data.getKind();
    }

    public FeedCache getFeedCache() {
        return feedCache;
    }

    /**
     * A service notice's trade date becomes the date (cycle) of every symbol watched now or later;
     * a notice for a watched symbol asks for its full data again.
     */
    public boolean dispatch(ServiceInfo info, ReplyListener listener) {
        if (info.state.date != 0) {
            synchronized (this) {
                tradeDate = info.state.date;
                for (SymbolData data : symbols.values()) {
                    data.setCycle(tradeDate);
                }
            }
        }
        if (find(info.symbolId) == null) {
            return false;
        }
        listener.onFullRequest(info.serviceId, info.symbolId);
        return true;
    }

    public void onSpecialSymbols(String ampersandSymbol, String atSymbol, ArrayList<SymbolObj> members) {
        SymbolData data = find(ampersandSymbol);
        if (data != null) {
            data.setAlias(atSymbol);
        }
    }

    public boolean onQuoteSnapshot(PushPacket push, ArrayList<DataItem> items, int count) {
        SymbolData data = find(push.symbolId);
        return data != null && data.onSnapshot(push, items, count);
    }

    public boolean onQuoteUpdate(PushPacket push, ArrayList<DataItem> items, int count) {
        SymbolData data = find(push.symbolId);
        return data != null && data.onQuoteUpdate(push, items, count);
    }

    public boolean onQuoteResponse(QuoteResponse reply) {
        SymbolData data = find(reply.symbolId);
        return data != null && data.onOrder(reply);
    }

    public boolean onPriceVolume(PriceVolumeReply reply) {
        SymbolData data = find(reply.symbolId);
        return data != null && data.onVolume(reply);
    }

    /** A minute reply fills the symbol's minute bars when it is for the symbol's trade date. */
    public boolean onTickBatch(TickBatchReply reply) {
        SymbolData data = find(reply.symbolId);
        if (data == null) {
            return false;
        }
        MinutePacket bars = new MinutePacket(reply.eventId);
        bars.key = reply.tradeDate;
        bars.count = reply.cellCount;
        bars.items = reply.cells;
        return data.onMin(bars);
    }

    public boolean onSeriesSnapshot(SeriesDataReply reply) {
        SymbolData data = find(reply.symbolId);
        return data != null && data.dispatchMinute(reply);
    }

    public boolean onSeriesUpdate(SeriesDataReply reply) {
        SymbolData data = find(reply.symbolId);
        return data != null && data.handleMinute(reply);
    }

    /** A chart history reply fills the series of its period. */
    public boolean onHistory(HistoryReply reply) {
        SymbolData data = find(reply.symbolId);
        if (data == null) {
            return false;
        }
        reply.index = reply.period;
        return data.onTick(reply);
    }

    public void onCurve(CurveReply reply) {
    }

    public void onTradeDates(TradeDateReply reply) {
    }

    public boolean onValueMap(ValueMapReply reply) {
        SymbolData data = find(reply.symbolId);
        return data != null && data.onQuote(reply);
    }

    /** An empty session of the same category that keeps this one's trade date. */
    synchronized FeedSession renew() {
        FeedSession next = new FeedSession(category);
        next.tradeDate = tradeDate;
        return next;
    }

    synchronized void resubscribe() {
        for (SymbolData data : symbols.values()) {
            data.resubscribe();
        }
    }

    synchronized void reset() {
        for (SymbolData data : symbols.values()) {
            data.resetAll();
        }
    }
}
