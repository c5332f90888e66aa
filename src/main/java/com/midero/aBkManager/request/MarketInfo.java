/*
 * RequestManager.send sends this as a market request, or, when symbolRequest is set, as a
 * news-story date range request.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.symbol.SymbolRequest;

import java.util.ArrayList;

public class MarketInfo extends BaseMessage {
    public SymbolRequest symbolRequest;
    public int marketType;
    public byte[] columns;
    public ArrayList<String> codes = new ArrayList<String>();

    public MarketInfo(int type) {
        super(type);
    }
}
