package com.midero.aBkManager.symbol;

import com.midero.aBkManager.DataItem;

import java.util.ArrayList;

/** Quote items collected for one tick. */
public class TickBucket {
    public final ArrayList<DataItem> items = new ArrayList<DataItem>();

    public void add(DataItem item) {
        items.add(item);
    }
}
