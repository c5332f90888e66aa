package com.midero.aBkManager.request;


public class DataRequest extends BaseMessage {
    public int period;
    public int step;
    public int records;
    public int index;
    public int[] fieldIds;

    public DataRequest(int type) {
        super(type);
    }
}
