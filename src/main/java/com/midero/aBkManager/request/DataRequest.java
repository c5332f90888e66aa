/*
 * Holds period, step and index with data records and field ids; both lists start empty, not null,
 * and HistoryReply extends it.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.DataItem;

import java.util.ArrayList;

public class DataRequest extends BaseMessage {
    public int period;
    public int step;
    public int index;
    public ArrayList<DataItem> records = new ArrayList<DataItem>();
    public ArrayList<Integer> fieldIds = new ArrayList<Integer>();

    public DataRequest(int type) {
        super(type);
    }
}
