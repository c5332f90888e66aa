/*
 * Collects TimedValue readings in arrival order on top of MarginInfo, alongside an array of names;
 * addValue appends to values, which starts empty, so adding needs no setup.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.symbol.TimedValue;

import java.util.ArrayList;

/** Decoded reply delivered as event MarginInfo. */
public class TimedValueReply extends MarginInfo {
    public String[] names;
    public ArrayList<TimedValue> values = new ArrayList<TimedValue>();

    public void addValue(TimedValue value) {
        values.add(value);
    }

    public TimedValueReply(int type) {
        super(type);
    }
}
