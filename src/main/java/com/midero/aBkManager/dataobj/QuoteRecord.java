package com.midero.aBkManager.dataobj;

import com.midero.aBkManager.DataItem;

/**
 * One minute bar: 0 bar time (hhmmss), 1 open, 2 last, 3 high, 4 low, 5 volume.
 */
public class QuoteRecord {
    public DataItem[] items = new DataItem[6];

    public QuoteRecord(DataItem price, DataItem time, DataItem volume, QuoteData hours) {
        for (int i = 0; i < items.length; i++) {
            items[i] = new DataItem();
        }
        items[0].value = sessionOf(time.value, hours);
        items[0].valid = true;
        items[1].copyFrom(price);
        items[2].copyFrom(price);
        items[3].copyFrom(price);
        items[4].copyFrom(price);
        items[5].copyFrom(volume);
    }

    /** A bar as the minute reply gives it, items in the same order. */
    public QuoteRecord(DataItem time, DataItem open, DataItem high, DataItem low, DataItem close, DataItem volume) {
        items = new DataItem[]{time, open, high, low, close, volume};
    }

    /**
     * The bar a tick time (hhmmss) belongs to: its minute. A tick after the last session end
     * (closing auction) goes into the session's last bar.
     */
    public static int sessionOf(double time, QuoteData hours) {
        int hhmm = (int) time / 100;
        int minute = hhmm / 100 * 60 + hhmm % 100;
        if (hours != null && hours.count > 0) {
            int end = hours.ends[hours.count - 1];
            if (minute >= end) {
                minute = end - 1;
            }
        }
        return minute / 60 * 10000 + minute % 60 * 100;
    }
}
