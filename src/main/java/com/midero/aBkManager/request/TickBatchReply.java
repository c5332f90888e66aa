package com.midero.aBkManager.request;

import com.midero.aBkManager.DataItem;

public class TickBatchReply extends BaseMessage {
    public int tradeDate;
    public DataItem[] cells;
    public int cellCount;

    public TickBatchReply(int type) {
        super(type);
    }
}
