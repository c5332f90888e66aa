package com.midero.aBkManager.request;

import com.midero.aBkManager.symbol.TimedValue;

import java.util.ArrayList;

public class TimedValueReply extends BaseMessage {
    public String[] names;
    public ArrayList<TimedValue> values = new ArrayList<TimedValue>();

    public void addValue(TimedValue value) {
        values.add(value);
    }

    public TimedValueReply(int type) {
        super(type);
    }
}
