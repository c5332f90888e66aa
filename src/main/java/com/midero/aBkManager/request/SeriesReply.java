/*
 * Its Integer key hides BaseMessage's String key; items stays null until set.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.DataItem;

import java.util.ArrayList;

public class SeriesReply extends BaseMessage {
    public Integer key;
    public int index;
    public ArrayList<DataItem> items;

    public SeriesReply(int type) {
        super(type);
    }
}
