package com.midero.aBkManager.request;

import com.midero.aBkManager.DataItem;

import java.util.ArrayList;

public class HistoryReply extends BaseMessage {
    public int blockCount;
    public int period;
    public ArrayList<DataItem> records;

    public HistoryReply(int type) {
        super(type);
    }
}
