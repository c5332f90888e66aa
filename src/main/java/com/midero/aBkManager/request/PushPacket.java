package com.midero.aBkManager.request;

import java.util.ArrayList;

public class PushPacket extends BaseMessage {
    public String symbol;
    /**
     * What the push did, one field under the names the callers use (updateType, action, updateMode):
     * 0 nothing yet, 1 a new trade, 2 the last trade refreshed, 3 not a quote push. The quote data
     * sets it while applying the push; SymbolData then adds or refreshes the tick row (which moves
     * the minute and K bars) and ResponseHandler sends the refresh notices.
     */
    public int updateType;
    private final ArrayList<Integer> updatedItems = new ArrayList<Integer>();

    /** Records an item number changed by this push, once each. */
    public void addUpdatedItem(int itemNo) {
        if (!updatedItems.contains(itemNo)) {
            updatedItems.add(itemNo);
        }
    }

    public ArrayList<Integer> getUpdatedItems() {
        return updatedItems;
    }

    public PushPacket(int type) {
        super(type);
    }
}
