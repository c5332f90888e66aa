/*
 * Owns every data object for one symbol and routes request replies and push updates to them. The
 * constructor derives the decimals, the kind and the base code from the type and code, then builds
 * the single children, eight ChartSeries and three SeriesCache keyed by index. Getters start
 * loading lazily, and request the quote first if it is not loaded. The QuoteCallback methods carry
 * bar updates from MinData to the chart series. A reference count starting at 1 is raised by
 * addRef and lowered by release.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.SymbolDataCache;
import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.QuoteRecord;
import com.midero.aBkManager.request.DataRequest;
import com.midero.aBkManager.request.IdListReply;
import com.midero.aBkManager.request.ItemDataReply;
import com.midero.aBkManager.request.MinutePacket;
import com.midero.aBkManager.request.PriceVolumeReply;
import com.midero.aBkManager.request.PushPacket;
import com.midero.aBkManager.request.QuoteResponse;
import com.midero.aBkManager.request.SeriesReply;

import feed.push.client.PushClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class SymbolData implements QuoteCallback {
    protected String alias = null;
    protected int cycle = 0;
    protected byte decimals = 0;
    protected SymbolQuote quoteData = null;
    protected int refCount = 0;
    /**
     * Set for codes beginning with '#'. MinData receives it as its subscribed flag, and
     * shouldRequest refuses such codes.
     */
    protected boolean isSpecial = false;
    /**
     * 0 for codes ending in '&', 1 for codes ending in '@', 2 otherwise.
     */
    protected int kind = 2;
    protected String baseCode = null;
    protected String symbolCode = null;
    protected byte type = 0;
    private ItemSubscription extra = null;
    private MinData minData = null;
    private QuoteTable priceData = null;
    private SortedIdList ticker = null;
    private Hashtable<Integer, SeriesCache> minuteMap = null;
    /**
     * Holds indexes 0 to 7. Snapshots and quiet bar updates refresh 0 to 2; bars are appended to 3
     * to 7.
     */
    private Hashtable<Integer, ChartSeries> subData = null;
    private TickPriceVolumeData tickPriceVolume = null;

    public SymbolData(byte type, String symbolCode) {
        this.type = type;
        this.symbolCode = symbolCode;
        // Type 1 gets 2 decimals, while types 22 and 15 get 99, which MinData.format reads as up
        // to five flexible digits. Every child receives this value.
        if (type == 1 || type == 16 || type == 109 || type == 122 || type == 17) {
            this.decimals = 2;
        } else if (type == 22 || type == 15) {
            this.decimals = 99;
        } else {
            this.decimals = 3;
        }
        this.isSpecial = symbolCode.startsWith("#");
        this.refCount = 1;
        this.baseCode = baseCodeOf(this.type, this.symbolCode);
        if (this.symbolCode.endsWith("&")) {
            this.kind = 0;
        } else if (this.symbolCode.endsWith("@")) {
            this.kind = 1;
        } else {
            this.kind = 2;
        }
        this.quoteData = new SymbolQuote(this, this.type, this.symbolCode, this.isSpecial, this.decimals);
        this.minData = new MinData(this, this.type, this.symbolCode, this.baseCode, this.isSpecial, this.decimals);
        this.priceData = new QuoteTable(this, this.type, this.symbolCode, this.isSpecial, this.decimals, this.quoteData);
        this.tickPriceVolume = new TickPriceVolumeData(this, this.type, this.symbolCode, this.decimals);
        this.ticker = new SortedIdList(this.type, this.symbolCode, this.isSpecial);
        this.subData = new Hashtable<>();
        this.minuteMap = new Hashtable<>();
        this.extra = new ItemSubscription(this.type, this.symbolCode, this.isSpecial);
        for (int i = 0; i < 8; i++) {
            this.subData.put(Integer.valueOf(i), new ChartSeries(this.type, this.symbolCode, this.baseCode, this.isSpecial, i, this.decimals, this.quoteData, this.minData));
        }
        for (int i = 0; i <= 2; i++) {
            this.minuteMap.put(Integer.valueOf(i), new SeriesCache(this.type, this.symbolCode, this.isSpecial, i, this.decimals));
        }
        // Creates the cache entry up front; MinData reads its trading sessions from this same
        // entry.
        SymbolDataCache.getInstance().getOrCreate(this.type, this.baseCode, this.symbolCode);
    }

    /**
     * The local type holds quote field 50, or -2 while the quote is not loaded. Types 109 and 1
     * and '#' codes are never requested, and the listed field-50 values (or 0 for type 16) also
     * refuse.
     */
    private boolean shouldRequest() {
        int type = -2;
        boolean isReal = true;
        if (this.quoteData.isLoaded()) {
            type = (int) this.quoteData.getValue(50);
        }
        if (109 == this.type) {
            isReal = false;
        }
        if (1 == this.type) {
            isReal = false;
        }
        if (this.isSpecial) {
            isReal = false;
        }
        if ((16 == this.type && type == 0) || type == 34 || type == 35 || type == 37 || type == 36 || type == 74 || type == 75 || type == 77 || type == 76) {
            return false;
        }
        return isReal;
    }

    /**
     * Types 1, 9 and 107 drop a trailing '&' or '@', or otherwise the last two characters: ABCK5
     * gives ABC. Types 99 and 100 keep the whole code. Types 109 and 106 take the text before ';'
     * minus two characters: ABCK5;1234C gives ABC. Type 6 does the same before '/'. Other cases
     * give an empty string.
     */
    public static String baseCodeOf(byte type, String symbolCode) {
        if (type == 1 || type == 9 || type == 107) {
            int size = symbolCode.length();
            if (size >= 2) {
                return symbolCode.endsWith("&") || symbolCode.endsWith("@") ? symbolCode.substring(0, size - 1) : symbolCode.substring(0, size - 2);
            }
        } else if (type == 99 || type == 100) {
            return symbolCode;
        } else {
            if (type == 109 || type == 106) {
                int dot = symbolCode.indexOf(";");
                if (dot <= 2) {
                    return "";
                }
                return symbolCode.substring(0, dot - 2);
            } else if (type == 6) {
                int loc = symbolCode.indexOf("/");
                if (loc > 2) {
                    return symbolCode.substring(0, loc - 2);
                }
            }
        }
        return "";
    }

    public static String lastChar(byte type, String symbolCode) {
        if (type == 109 || type == 106) {
            // For ABCK5;1234C this returns C.
            return symbolCode.substring(symbolCode.length() - 1);
        }
        return "";
    }

    public static String expiryOf(byte type, String symbolCode) {
        String month;
        String year_val;
        if (type == 1 || type == 9 || type == 107) {
            int size = symbolCode.length();
            if (size < 2) {
                return "";
            }
            if (symbolCode.endsWith("&") || symbolCode.endsWith("@")) {
                return "";
            }
            // A product part of 00 has no expiry.
            if (symbolCode.substring(0, size - 2).compareToIgnoreCase("00") == 0) {
                return "";
            }
            year_val = symbolCode.substring(size - 1);
            month = symbolCode.substring(size - 2, size - 1);
        } else if (type == 109 || type == 106) {
            int sep = symbolCode.indexOf(";");
            if (sep < 0) {
                return "";
            }
            symbolCode = symbolCode.substring(0, sep);
            int size = symbolCode.length();
            if (size < 2) {
                return "";
            }
            year_val = symbolCode.substring(size - 1);
            month = symbolCode.substring(size - 2, size - 1);
        } else {
            return "";
        }
        // month letter codes, the index is the month number
        int m_val = " FGHJKMNQUVXZ".indexOf(month);
        Calendar calendar = Calendar.getInstance();
        // Field 1 is Calendar.YEAR.
        int year = calendar.get(1);
        // single year digit resolved to the current or the next decade
        int tmpYear = Integer.parseInt(year_val) + (year - (year % 10));
        // A digit below the current year's last digit means the next decade. If the year is a
        // decade start plus 7, digit 5 gives that decade start plus 15.
        if (tmpYear < year) {
            tmpYear += 10;
        }
        return String.format(Locale.TAIWAN, "%04d%02d", new Object[]{Integer.valueOf(tmpYear), Integer.valueOf(m_val)});
    }

    public static String suffixOf(byte type, String symbolCode) {
        if (type == 109 || type == 106) {
            String[] tm = symbolCode.split(";");
            if (tm.length >= 2) {
                // For ABCK5;1234C this returns 1234.
                return tm[1].substring(0, tm[1].length() - 1);
            }
        }
        return "";
    }

    public boolean dispatchMinute(SeriesReply response) {
        if (response.index > 2) {
            return false;
        }
        // Replaces the whole cached series; handleMinute sends replies of the same shape to
        // applyUpdate instead.
        return this.minuteMap.get(Integer.valueOf(response.index)).replaceSeries(response);
    }

    public boolean onQuote(ItemDataReply response) {
        if (this.extra != null) {
            return this.extra.setLoadedData(response);
        }
        return false;
    }

    public boolean onLimit(IdListReply response) {
        // The ids are loaded only when both the reply and the ticker are non-null; the method
        // returns true either way.
        if (!(!(response != null) | !(this.ticker != null))) {
            this.ticker.loadIds(response);
        }
        return true;
    }

    public boolean onTick(DataRequest request) {
        if (request.index >= 8) {
            return false;
        }
        ChartSeries series = this.subData.get(Integer.valueOf(request.index));
        return series.loadData(request);
    }

    /**
     * Loading series 0 to 2 are refreshed after the partial quote update, so they pick up the new
     * quote.
     */
    public boolean onSnapshot(PushPacket push, ArrayList<DataItem> companions, int cpCount) {
        this.quoteData.applyPartialUpdate(push, companions, cpCount);
        for (int i = 0; i <= 2; i++) {
            ChartSeries series = this.subData.get(Integer.valueOf(i));
            if (series.isLoading()) {
                series.updateOrRefresh(true);
            }
        }
        return true;
    }

    public boolean onMin(MinutePacket packet) {
        return this.minData.onPacket(packet);
    }

    public boolean onOrder(QuoteResponse response) {
        return this.priceData.onResponse(response);
    }

    public boolean onVolume(PriceVolumeReply response) {
        return this.tickPriceVolume.loadFrom(response);
    }

    /**
     * Resets the request state of every child except ItemSubscription, which only onCommand 40
     * resets.
     */
    public void resetAll() {
        this.quoteData.cancelRequest();
        this.priceData.reset();
        this.minData.invalidate();
        this.ticker.onStop();
        this.tickPriceVolume.resetRequest();
        Enumeration<ChartSeries> csEnum = this.subData.elements();
        while (csEnum.hasMoreElements()) {
            csEnum.nextElement().cancelRequest();
        }
        Enumeration<SeriesCache> scEnum = this.minuteMap.elements();
        while (scEnum.hasMoreElements()) {
            scEnum.nextElement().reset();
        }
    }

    /**
     * Resets a single child; code 12 matches the value MinData puts in its ValidityInfo. Unknown
     * codes do nothing.
     */
    public void onCommand(int state) {
        switch (state) {
            case 5:
                this.quoteData.cancelRequest();
                return;
            case 8:
                this.priceData.reset();
                return;
            case 12:
                this.minData.invalidate();
                return;
            case 14:
                Enumeration<ChartSeries> csEnum = this.subData.elements();
                while (csEnum.hasMoreElements()) {
                    csEnum.nextElement().cancelRequest();
                }
                return;
            case 36:
                Enumeration<SeriesCache> scEnum = this.minuteMap.elements();
                while (scEnum.hasMoreElements()) {
                    scEnum.nextElement().reset();
                }
                return;
            case 40:
                this.extra.initState();
                return;
            case 52:
                this.tickPriceVolume.resetRequest();
                return;
            default:
                return;
        }
    }

    public void setAlias(String newAlias) {
        this.alias = newAlias;
    }

    public void setCycle(int newCycle) {
        // setPeriod and setKey run on every call, so a MinData request parked in state 3 is sent
        // here. The series follow only an actual change, which is why cycle is assigned last.
        this.priceData.setPeriod(newCycle);
        this.minData.setKey(newCycle);
        if (this.cycle != newCycle) {
            Enumeration<ChartSeries> csEnum = this.subData.elements();
            while (csEnum.hasMoreElements()) {
                csEnum.nextElement().setCurrentDate(newCycle);
            }
            Enumeration<SeriesCache> qtEnum = this.minuteMap.elements();
            while (qtEnum.hasMoreElements()) {
                qtEnum.nextElement().onRefresh(newCycle);
            }
        }
        this.cycle = newCycle;
    }

    public int getCycle() {
        return this.cycle;
    }

    @Override
    public void onPriceVolume(double price, double limits) {
        this.tickPriceVolume.addOrUpdate(price, limits);
    }

    @Override
    public void setDecimals(byte decimals) {
        this.decimals = decimals;
        this.minData.setDecimals(this.decimals);
        this.priceData.setDecimals(this.decimals);
        this.tickPriceVolume.setDecimals(this.decimals);
        Enumeration<ChartSeries> csEnum = this.subData.elements();
        while (csEnum.hasMoreElements()) {
            csEnum.nextElement().setDecimals(this.decimals);
        }
    }

    @Override
    public void onBarUpdate(DataItem price, DataItem barTime, DataItem tickVolume, boolean isNewBar) {
        this.minData.updateBar(price, barTime, tickVolume, isNewBar);
    }

    @Override
    public void onItemUpdate(QuoteRecord bar, DataItem tickVolume, boolean hasActivity) {
        // A cycle of 0 ignores the bar. Loading series 3 to 7 get it appended, and series 0 to 2
        // are refreshed only when hasActivity is false, which applyPacket never passes.
        if (this.cycle != 0) {
            for (int i = 3; i < 8; i++) {
                ChartSeries series = this.subData.get(Integer.valueOf(i));
                if (series.isLoading()) {
                    series.appendRecord(bar, tickVolume);
                }
            }
            if (!hasActivity) {
                for (int i = 0; i <= 2; i++) {
                    ChartSeries series = this.subData.get(Integer.valueOf(i));
                    if (series.isLoading()) {
                        series.updateOrRefresh(true);
                    }
                }
            }
        }
    }

    public void addRef() {
        this.refCount++;
    }

    public boolean handleMinute(SeriesReply response) {
        if (response.index > 2) {
            return false;
        }
        return this.minuteMap.get(Integer.valueOf(response.index)).applyUpdate(response);
    }

    /**
     * MinData.reset sets state 0 to 2. For non-history resets, resetAll then invalidates it back
     * to 0, so the call order decides the final state.
     */
    public void reset(boolean isHistory) {
        this.quoteData.resetItems();
        this.priceData.clear();
        this.minData.reset();
        if (!isHistory) {
            resetAll();
        }
    }

    public int release() {
        this.refCount--;
        return this.refCount;
    }

    public SeriesCache getMinuteTable(int cycle) {
        // Only cycles up to 2 have a cache; higher cycles give null.
        if (cycle <= 2) {
            return this.minuteMap.get(Integer.valueOf(cycle));
        }
        return null;
    }

    public String getBaseCode() {
        return this.baseCode;
    }

    public SymbolQuote getQuoteData() {
        if (!this.quoteData.isLoaded()) {
            this.quoteData.requestData();
        }
        return this.quoteData;
    }

    public ItemSubscription getExtra() {
        return this.extra;
    }

    public int getKind() {
        return this.kind;
    }

    /**
     * For periods below 8, requests the quote and the minute bars before the series loads; 8 or
     * more returns null. Period 0 also loads the extra data when shouldRequest allows it.
     */
    public ChartSeries getSubData(int period) {
        ChartSeries cs = null;
        if (period < 8) {
            cs = this.subData.get(Integer.valueOf(period));
            if (!this.quoteData.isLoaded()) {
                this.quoteData.requestData();
            }
            if (!this.minData.isReady()) {
                this.minData.request();
            }
            cs.requestData();
        }
        if (period == 0 && shouldRequest() && !this.extra.isLoaded()) {
            this.extra.requestLoad();
        }
        return cs;
    }

    public MinData getMinData() {
        if (!this.quoteData.isLoaded()) {
            this.quoteData.requestData();
        }
        this.minData.request();
        return this.minData;
    }

    public String getAlias() {
        return this.alias;
    }

    public int getRefCount() {
        return this.refCount;
    }

    public String getSymbolCode() {
        return this.symbolCode;
    }

    public QuoteTable getPriceData() {
        if (!this.quoteData.isLoaded()) {
            this.quoteData.requestData();
        }
        this.priceData.requestData();
        return this.priceData;
    }

    public TickPriceVolumeData getTickPriceVolume() {
        if (!this.quoteData.isLoaded()) {
            this.quoteData.requestData();
        }
        this.tickPriceVolume.requestData();
        return this.tickPriceVolume;
    }

    /**
     * Adds a row for updateType 1 and refreshes the last rows for 2. Otherwise updateType is
     * zeroed on the packet itself, so later readers see no row change. With an alias set,
     * push.symbol is rewritten to the real code.
     */
    public boolean onQuoteUpdate(PushPacket push, ArrayList<DataItem> companions, int cpCount) {
        this.quoteData.applyFullUpdate(push, companions, cpCount);
        if (this.priceData.isSupported() && this.quoteData.isLoaded()) {
            if (push.updateType == 1) {
                this.priceData.appendRow();
            } else if (push.updateType == 2) {
                this.priceData.refreshLastRows();
            }
        } else {
            push.updateType = 0;
        }
        if (this.alias != null) {
            push.symbol = this.symbolCode;
        }
        return true;
    }

    public void resubscribe() {
        PushClient.subscribe(this.type, this.symbolCode);
        if (this.alias != null) {
            PushClient.subscribe(this.type, this.alias);
        }
    }
}
