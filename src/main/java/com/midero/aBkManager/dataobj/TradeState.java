package com.midero.aBkManager.dataobj;

/** Market trading status of a service: status code, status bits, open flag and date. */
public class TradeState {
    public int statusCode;
    public byte flags;
    public boolean open;
    public int date;
    public boolean trialMatching;
}
