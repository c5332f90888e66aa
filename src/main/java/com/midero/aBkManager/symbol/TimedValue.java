package com.midero.aBkManager.symbol;

import android.text.format.Time;

/** One timed value of a service (e.g. an index reading at a time). */
public class TimedValue {
    public final byte service;
    public final Time time;
    public final int value;

    public TimedValue(byte service, Time time, int value) {
        this.service = service;
        this.time = time;
        this.value = value;
    }
}
