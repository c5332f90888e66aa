/*
 * Keeps the intraday bar list for one symbol and tracks whether it has been requested. A
 * MinutePacket with a matching key replaces all bars through onPacket and applyPacket, while
 * updateBar folds each live tick into the last bar or appends a new one. Both paths pass every
 * touched bar to the QuoteCallback. The state field goes from 0 to 1 when request() or setKey()
 * sends a ValidityInfo, to 3 while no key is set, and to 2 once a packet arrives; invalidate()
 * returns it to 0.
 */
package com.midero.aBkManager.symbol;

import android.annotation.SuppressLint;

import util.log.Logger;

import com.midero.aBkManager.SymbolDataCache;
import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.QuoteRecord;
import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.request.MinutePacket;
import com.midero.aBkManager.request.RequestManager;
import com.midero.aBkManager.request.ValidityInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class MinData {
    private ArrayList<QuoteRecord> bars = new ArrayList<>();
    /**
     * 0 means idle, 1 means a request was sent, 2 means data is present (isReady), and 3 means the
     * request waits for setKey.
     */
    private int state = 0;
    private String code = null;
    private String baseCode = null;
    private byte type = 0;
    private boolean subscribed = false;
    /**
     * onPacket accepts a packet only when MinutePacket.key equals this value; while it is 0,
     * request() parks in state 3.
     */
    private int key = 0;
    /**
     * The value 99 makes format and getText print up to five fraction digits with none forced,
     * instead of a fixed count.
     */
    private byte decimals = 0;
    /**
     * format and getText share this formatter and reset its fraction digits before each use, so no
     * setting carries over from an earlier call.
     */
    private NumberFormat numberFormat = new DecimalFormat("#.#");
    private QuoteCallback listener = null;

    public MinData(QuoteCallback quoteCallback, byte type, String symbolCode, String baseCode, boolean subscribed, byte decimals) {
        this.listener = quoteCallback;
        this.type = type;
        this.code = symbolCode;
        this.baseCode = baseCode;
        this.subscribed = subscribed;
        this.decimals = decimals;
        this.numberFormat.setMaximumFractionDigits(decimals);
        this.numberFormat.setMinimumFractionDigits(this.decimals);
    }

    /**
     * Discards all earlier bars and rebuilds them from the packet, one QuoteRecord per group of
     * six items. The listener is called once per bar with hasActivity true, so SymbolData appends
     * each bar without refreshing series 0 to 2. Always returns true.
     */
    private boolean applyPacket(MinutePacket packet) {
        int i = 0;
        boolean ok = true;
        // Holds the cumulative value of the previous accepted bar; it starts at 0, so the first
        // bar keeps its whole running total.
        double prevPrice = 0.0d;
        int session = 0;
        QuoteData tradingHours = SymbolDataCache.getInstance().getOrCreate(this.type, this.baseCode, this.code);
        synchronized (this) {
            this.bars.clear();
            if (packet.count > 0) {
                // each bar occupies six consecutive items
                int count = packet.count / 6;
                while (i < count) {
                    ok = true;
                    int j = 0;
                    while (j < 6) {
                        // A group with any invalid item is skipped and leaves the baseline
                        // unchanged, so the next accepted bar's difference also covers the skipped
                        // one.
                        if (!packet.items[(i * 6) + j].valid) {
                            ok = false;
                        }
                        j++;
                    }
                    if (ok) {
                        int minute = (int) packet.items[(i * 6) + 0].value;
                        // Only one day is folded back: 1470 becomes 30.
                        if (minute >= 1440) {
                            minute -= 1440;
                        }
                        if (tradingHours != null) {
                            int c = tradingHours.count;
                            int n = 0;
                            while (n < c) {
                                int start = tradingHours.starts[n];
                                int endMin = tradingHours.ends[n];
                                // A session crossing midnight has its end moved into the next day:
                                // start 900 and end 300 are compared as 900..1740.
                                if (endMin < start) {
                                    endMin += 1440;
                                }
                                if (start <= minute && minute <= endMin) {
                                    break;
                                }
                                n++;
                            }
                            // no matching session falls back to the first one
                            if (n >= c) {
                                n = 0;
                            }
                            if (session != n) {
                                session = n;
                            }
                        }
                        // minutes since midnight to HHmmss
                        packet.items[(i * 6) + 0].value = (double) (((minute / 60) * 10000) + ((minute % 60) * 100));
                        // Minute 570 becomes 93000, which getText field 32 prints as 09:30. The
                        // four price items take the symbol's current decimals.
                        packet.items[(i * 6) + 1].decimals = this.decimals;
                        packet.items[(i * 6) + 2].decimals = this.decimals;
                        packet.items[(i * 6) + 3].decimals = this.decimals;
                        packet.items[(i * 6) + 4].decimals = this.decimals;
                        // the packet carries a running total; each bar keeps its own difference
                        double cumulativeTickVolume = packet.items[(i * 6) + 5].value;
                        // Running totals 100, 250 and 260 become per-bar values 100, 150 and 10.
                        packet.items[(i * 6) + 5].value -= prevPrice;
                        prevPrice = cumulativeTickVolume;
                        QuoteRecord bar = new QuoteRecord(packet.items[(i * 6) + 0], packet.items[(i * 6) + 1], packet.items[(i * 6) + 2], packet.items[(i * 6) + 3], packet.items[(i * 6) + 4], packet.items[(i * 6) + 5]);
                        this.bars.add(bar);
                        // The listener runs while this lock is still held; updateBar notifies only
                        // after releasing it.
                        this.listener.onItemUpdate(bar, packet.items[(i * 6) + 5], true);
                    }
                    i++;
                }
            }
        }
        return true;
    }

    /**
     * Merges a tick into the last bar when that bar's time equals what QuoteRecord.sessionOf
     * derives from the tick time. Otherwise, or when there are no bars, it appends a new bar.
     */
    public void updateBar(DataItem open, DataItem time, DataItem volume, boolean connected) {
        // The size is read after the lock is taken.
        QuoteRecord bar = null;
        QuoteData tradingHours = SymbolDataCache.getInstance().getOrCreate(this.type, this.baseCode, this.code);
        synchronized (this) {
            int size = size();
            if (size > 0) {
                bar = this.bars.get(size - 1);
                if (((int) bar.items[0].value) == QuoteRecord.sessionOf(time.value, tradingHours)) {
                    // items[3] only rises and items[4] only falls, so they keep the extremes of
                    // the bar, while items[2] always takes the latest price.
                    if (open.value > bar.items[3].value) {
                        bar.items[3].copyFrom(open);
                    }
                    if (open.value < bar.items[4].value) {
                        bar.items[4].copyFrom(open);
                    }
                    bar.items[2].copyFrom(open);
                    // Volume accumulates across all ticks in the bar; an invalid volume leaves it
                    // unchanged.
                    if (volume.valid) {
                        bar.items[5].valid = true;
                        bar.items[5].value += volume.value;
                    }
                } else {
                    bar = new QuoteRecord(open, time, volume, tradingHours);
                    this.bars.add(bar);
                }
            } else {
                bar = new QuoteRecord(open, time, volume, tradingHours);
                this.bars.add(bar);
            }
        }
        this.listener.onItemUpdate(bar, volume, connected);
    }

    /**
     * When state is 0, this marks it ready, so getSubData skips request() and request() itself
     * does nothing. States 1 and 3 are kept.
     */
    public void reset() {
        if (this.state == 0) {
            this.state = 2;
        }
        synchronized (this) {
            this.bars.clear();
        }
    }

    public boolean isReady() {
        return this.state == 2;
    }

    public boolean onPacket(MinutePacket packet) {
        if (packet.key != this.key) {
            return false;
        }
        this.state = 2;
        return applyPacket(packet);
    }

    /**
     * Acts only from state 0. With no key it parks in state 3 until setKey sends the request. A
     * failed send falls back to 0, so a later call retries.
     */
    public void request() {
        if (this.state == 0) {
            if (this.key != 0) {
                this.state = 1;
                ValidityInfo info = new ValidityInfo(12);
                info.type = this.type;
                info.code = this.code;
                info.key = this.key;
                info.subscribed = this.subscribed;
                if (RequestManager.getInstance().send(info)) {
                    return;
                }
                this.state = 0;
                return;
            }
            this.state = 3;
        }
    }

    public void invalidate() {
        this.state = 0;
    }

    public void setDecimals(byte decimals) {
        this.decimals = decimals;
        this.numberFormat.setMaximumFractionDigits(decimals);
        this.numberFormat.setMinimumFractionDigits(this.decimals);
    }

    /**
     * Sends the request only if it was parked in state 3 waiting for a key; if the send fails, it
     * parks there again.
     */
    public void setKey(int key) {
        this.key = key;
        if (this.state == 3) {
            this.state = 1;
            ValidityInfo info = new ValidityInfo(12);
            info.type = this.type;
            info.code = this.code;
            info.key = this.key;
            info.subscribed = this.subscribed;
            if (!RequestManager.getInstance().send(info)) {
                this.state = 3;
            }
        }
    }

    public String format(double value) {
        // The value is first rounded half-up (mode 4) on the double's decimal string, so with 2
        // decimals 1.005 gives 1.01. With decimals 99 the scale is large enough that nothing is
        // rounded.
        double curValue = BigDecimal.valueOf(value).setScale(this.decimals, 4).doubleValue();
        if (this.decimals == 99) {
            this.numberFormat.setMaximumFractionDigits(5);
            this.numberFormat.setMinimumFractionDigits(0);
        } else {
            this.numberFormat.setMaximumFractionDigits(this.decimals);
            this.numberFormat.setMinimumFractionDigits(this.decimals);
        }
        return this.numberFormat.format(curValue);
    }

    /**
     * Returns "-" for an index out of range, an unknown field or an invalid item. Field 3 reads
     * items[2], 9 reads items[1], 10 reads items[3], 11 reads items[4], 32 reads the time and 2 or
     * 148 reads items[5]. Prices are rounded half-up to each item's own decimals.
     */
    @SuppressLint("DefaultLocale")
    public String getText(int index, int field) {
        if (index < 0 || index >= this.bars.size()) {
            return "-";
        }
        QuoteRecord qr = this.bars.get(index);
        double val = 0.0d;
        byte deci = 0;
        switch (field) {
            case 3:
                if (!qr.items[2].valid) {
                    return "-";
                }
                deci = qr.items[2].decimals;
                val = BigDecimal.valueOf(qr.items[2].value).setScale(deci, 4).doubleValue();
                break;
            case 9:
                if (!qr.items[1].valid) {
                    return "-";
                }
                deci = qr.items[1].decimals;
                val = BigDecimal.valueOf(qr.items[1].value).setScale(deci, 4).doubleValue();
                break;
            case 10:
                if (!qr.items[3].valid) {
                    return "-";
                }
                deci = qr.items[3].decimals;
                val = BigDecimal.valueOf(qr.items[3].value).setScale(deci, 4).doubleValue();
                break;
            case 11:
                if (!qr.items[4].valid) {
                    return "-";
                }
                deci = qr.items[4].decimals;
                val = BigDecimal.valueOf(qr.items[4].value).setScale(deci, 4).doubleValue();
                break;
            case 32:
                // The time is stored as HHmmss: 93000 prints 09:30. Hours of 24 or more wrap, so
                // 253000 prints 01:30. The seconds argument is passed but not printed.
                int strTime = (int) (qr.items[0].value % 1000000);
                int hour = strTime / 10000;
                int minute = (strTime / 100) % 100;
                return String.format("%02d:%02d", new Object[]{Integer.valueOf(hour >= 24 ? hour - 24 : hour), Integer.valueOf(minute), Integer.valueOf(strTime % 100)});
            case 2:
            case 148:
                if (!qr.items[5].valid) {
                    return "-";
                }
                deci = qr.items[5].decimals;
                val = qr.items[5].value;
                // volume is formatted with its own decimals as they are
                this.numberFormat.setMaximumFractionDigits(deci);
                this.numberFormat.setMinimumFractionDigits(deci);
                return this.numberFormat.format(val);
            default:
                return "-";
        }
        if (deci == 99) {
            this.numberFormat.setMaximumFractionDigits(5);
            this.numberFormat.setMinimumFractionDigits(0);
        } else {
            this.numberFormat.setMaximumFractionDigits(deci);
            this.numberFormat.setMinimumFractionDigits(deci);
        }
        return this.numberFormat.format(val);
    }

    /**
     * Uses the same field codes as getText but returns raw values, with no validity check and no
     * rounding. It returns 0 for an index out of range, a null record or an unknown field.
     */
    public double getValue(int index, int field) {
        if (index < 0 || index >= this.bars.size()) {
            return 0.0d;
        }
        QuoteRecord qr = this.bars.get(index);
        if (qr == null) {
            Logger.log("RDLOG", "[MinData][getDoubleValue]minObj null");
            return 0.0d;
        }
        double value = 0.0d;
        switch (field) {
            case 2:
                value = qr.items[5].value;
                break;
            case 3:
                value = qr.items[2].value;
                break;
            case 9:
                value = qr.items[1].value;
                break;
            case 10:
                value = qr.items[3].value;
                break;
            case 11:
                value = qr.items[4].value;
                break;
            case 32:
                // The time is returned in its HHmmss form, such as 93000, not in minutes.
                value = qr.items[0].value;
                break;
            case 148:
                value = qr.items[5].value;
                break;
        }
        return value;
    }

    public QuoteRecord getBar(int index) {
        return (index < 0 || index >= this.bars.size()) ? null : this.bars.get(index);
    }

    public int size() {
        return this.bars == null ? 0 : this.bars.size();
    }
}
