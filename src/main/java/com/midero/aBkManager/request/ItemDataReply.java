/*
 * Data items keyed by integer; the map starts empty, and a repeated key keeps the last item.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.DataItem;

import java.util.HashMap;

public class ItemDataReply extends BaseMessage {
    public HashMap<Integer, DataItem> items = new HashMap<Integer, DataItem>();

    public ItemDataReply(int type) {
        super(type);
    }
}
