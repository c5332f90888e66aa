package com.midero.aBkManager.symbol;

import android.text.format.Time;

/** A dated event code of one service. */
public class TimedEntry {
    public byte service;
    public int code;
    public Time time = new Time();
}
