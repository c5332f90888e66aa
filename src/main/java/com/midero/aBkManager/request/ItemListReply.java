/*
 * Reply with a list of ListItem entries, null until set.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class ItemListReply extends BaseMessage {
    public ArrayList<ListItem> entries;

    public ItemListReply(int type) {
        super(type);
    }
}
