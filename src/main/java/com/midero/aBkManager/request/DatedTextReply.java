package com.midero.aBkManager.request;

import android.text.format.Time;

public class DatedTextReply extends BaseMessage {
    public int number;
    public Time publishDate = new Time();
    public String content;

    public DatedTextReply(int type) {
        super(type);
    }
}
