/*
 * A broker message carrying a list of symbol strings, set by callers after construction.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class SymbolListRequest extends BaseMessage {
    public ArrayList<String> symbols;

    public SymbolListRequest(int type) {
        super(type);
    }
}
