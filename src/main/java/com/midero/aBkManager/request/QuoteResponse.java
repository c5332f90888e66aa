package com.midero.aBkManager.request;

import com.midero.aBkManager.DataItem;

import java.util.ArrayList;

public class QuoteResponse extends BaseMessage {
    public long time;
    public int tickCount;
    public ArrayList<DataItem> ticks;
    public int kindCount;
    public int period;
    public int rowCount;
    public int columnCount;
    public ArrayList<DataItem> items = new ArrayList<DataItem>();

    public QuoteResponse(int type) {
        super(type);
    }
}
