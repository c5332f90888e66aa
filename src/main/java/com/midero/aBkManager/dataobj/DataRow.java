/*
 * One chart bar as seven DataItem cells, indexes 0 to 6; the constructor creates every cell, so
 * the setters fill cells in place and never meet null.
 */
package com.midero.aBkManager.dataobj;

import com.midero.aBkManager.DataItem;

/** One chart bar: date, time, close, high, low, volume, amount. */
public class DataRow {
    public DataItem[] items = new DataItem[7];
    public int slotIndex;

    public DataRow() {
        for (int i = 0; i < items.length; i++) {
            items[i] = new DataItem();
        }
    }

    /**
     * Sets every attribute of the cell and marks it valid; category is cast to a byte, so values
     * outside -128..127 wrap.
     */
    public void setItem(int index, double value, byte decimals, int flags, int category) {
        DataItem item = items[index];
        item.value = value;
        item.decimals = decimals;
        item.flags = flags;
        item.category = (byte) category;
        item.valid = true;
    }

    /**
     * Leaves decimals, flags and category as an earlier setItem left them.
     */
    public void setValue(int index, double value) {
        items[index].value = value;
        items[index].valid = true;
    }

    public double getValue(int index) {
        return items[index].value;
    }
}
