package com.midero.aBkManager.request;

import com.midero.aBkManager.DataItem;

import java.util.HashMap;

public class ValueMapReply extends BaseMessage {
    public HashMap<Integer, DataItem> valueMap;

    public ValueMapReply(int type) {
        super(type);
    }
}
