/*
 * A broker message carrying a mode and the symbols it applies to; the symbol list starts empty.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

public class SymbolQuery extends BaseMessage {
    public int mode;
    public ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();

    public SymbolQuery(int type) {
        super(type);
    }
}
