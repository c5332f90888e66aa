package com.midero.aBkManager.symbol;

/** One entry of a symbol-list request: id, type, name, value and flag. */
public class SymbolItem {
    public int id;
    public byte type;
    public String name;
    public long value;
    public byte flag;
}
