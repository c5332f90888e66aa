package com.midero.aBkManager.dataobj;

/** Trading state of a symbol: its market's trade state plus type, market flags, state and status codes. */
public class SymbolDetail extends TradeState {
    public byte type;
    public int marketFlags;
    public int sequence;
    public int state;
    public int status;
}
