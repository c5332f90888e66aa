package com.midero.aBkManager.dataobj;

import com.midero.aBkManager.DataItem;

/** One row of a stock page: its cells. */
public class QuoteRow {
    public DataItem[] items;

    public QuoteRow(int count) {
        items = new DataItem[count];
        for (int i = 0; i < count; i++) {
            items[i] = new DataItem();
        }
    }
}
