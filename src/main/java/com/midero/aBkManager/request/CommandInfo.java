/*
 * Carries a request count and optional item codes; RequestManager.send sends it as an id list when
 * item codes are set, else as a command request.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class CommandInfo extends BaseMessage {
    public byte[] columns;
    private int requestCount;
    private ArrayList<Integer> itemCodes;

    public CommandInfo(int type, int requestCount) {
        super(type);
        this.requestCount = requestCount;
    }

    public void setItemCodes(ArrayList<Integer> codes) {
        itemCodes = codes;
    }

    public ArrayList<Integer> getSymbolIds() {
        return itemCodes;
    }

    public int getRequestCount() {
        return requestCount;
    }

    /**
     * Leaves requestCount 0 and the item codes null.
     */
    public CommandInfo(int type) {
        super(type);
    }
}
