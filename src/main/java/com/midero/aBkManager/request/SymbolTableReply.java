package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

public class SymbolTableReply extends BaseMessage {
    public String tableName;
    public ArrayList<SymbolObj> symbolList = new ArrayList<SymbolObj>();

    public SymbolTableReply(int type) {
        super(type);
    }
}
