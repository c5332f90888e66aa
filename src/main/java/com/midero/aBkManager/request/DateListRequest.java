/*
 * Sent for event 32 with symbol items and per-date entries; entries starts empty, while items
 * stays null until a caller sets it.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.symbol.SymbolItem;

import java.util.ArrayList;

public class DateListRequest extends BaseMessage {
    public ArrayList<SymbolItem> items;
    public ArrayList<Entry> entries = new ArrayList<Entry>();

    /** Count of records wanted for one trade date. */
    public static class Entry {
        public android.text.format.Time date;
        public int count;
    }

    public DateListRequest(int type) {
        super(type);
    }
}
