package com.midero.aBkManager.dataobj;

/** Trading state of a symbol: type, market flags, state and status codes. */
public class SymbolDetail {
    public byte type;
    public int marketFlags;
    public int sequence;
    public int state;
    public int status;
}
