package com.midero.aBkManager.request;

import java.util.ArrayList;

public class PushPacket extends BaseMessage {
    public int action;
    public String symbol;
    public int updateMode;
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
