package com.midero.aBkManager.request;

import com.midero.aBkManager.DataItem;

import java.util.ArrayList;

/** Ticks of one symbol and trade date (period, yyyymmdd): rowCount rows of columnCount items. */
public class QuoteResponse extends BaseMessage {
    public int period;
    public int rowCount;
    public int columnCount;
    public ArrayList<DataItem> items = new ArrayList<DataItem>();

    public QuoteResponse(int type) {
        super(type);
    }
}
