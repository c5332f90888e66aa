package com.midero.aBkManager.request;

import com.midero.aBkManager.DataItem;

import java.util.ArrayList;

public class SeriesDataReply extends BaseMessage {
    public ArrayList<DataItem> points;
    public int totalCount;
    public int periodIndex;

    public SeriesDataReply(int type) {
        super(type);
    }
}
