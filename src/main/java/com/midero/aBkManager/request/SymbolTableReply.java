/*
 * Adds a table name and its symbols to OrderInfo; symbolList starts empty, so callers can append
 * without a null check.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

/** Decoded reply delivered as event OrderInfo. */
public class SymbolTableReply extends OrderInfo {
    public String tableName;
    public ArrayList<SymbolObj> symbolList = new ArrayList<SymbolObj>();

    public SymbolTableReply(int type) {
        super(type);
    }
}
