package com.midero.aBkManager.dataobj;

import com.midero.aBkManager.DataItem;

/** One row of a symbol's trade table, plus its rank among the rows. */
public class QuoteRecord2 {
    public DataItem[] items;
    public DataItem rankItem = new DataItem();

    public QuoteRecord2(byte category, boolean extended) {
        items = new DataItem[columnCount(category, extended)];
        for (int i = 0; i < items.length; i++) {
            items[i] = new DataItem();
        }
    }

    /** Columns of the table layout of a category, the rank column included. */
    public static int columnCount(byte category, boolean extended) {
        if (extended) {
            return (category == 21 || category == 31) ? 4 : 7;
        }
        return category == 1 ? 8 : 7;
    }
}
