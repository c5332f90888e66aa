package com.midero.aBkManager.symbol;

import java.util.ArrayList;

/** A symbol-list or news request of one category. */
public class SymbolRequest {
    public byte category;
    public long version;
    public ArrayList<SymbolItem> items;
    public android.text.format.Time date;
    public byte newsService;
    public int seqNo;
}
