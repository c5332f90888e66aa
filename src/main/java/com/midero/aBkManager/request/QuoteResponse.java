package com.midero.aBkManager.request;

import com.midero.aBkManager.DataItem;

public class QuoteResponse extends BaseMessage {
    public long time;
    public int tickCount;
    public DataItem[] ticks;
    public int kindCount;
    public int period;
    public int rowCount;
    public int columnCount;
    public DataItem[] items;

    public QuoteResponse(int type) {
        super(type);
    }
}
