package com.midero.aBkManager.symbol;

import com.midero.aBkManager.DataItem;

/** One point of a series: its time (yyyymmdd or hhmmss) and the item at that time. */
public class SeriesPoint {
    public final int time;
    public final DataItem item;

    public SeriesPoint(int time, DataItem item) {
        this.time = time;
        this.item = item;
    }
}
