/*
 * A numbered text with its publication date; publishDate starts as a new Time, so it is never null
 * at construction.
 */
package com.midero.aBkManager.request;

import android.text.format.Time;

/** Decoded reply delivered as event PositionInfo. */
public class DatedTextReply extends PositionInfo {
    public int number;
    public Time publishDate = new Time();
    public String content;

    public DatedTextReply(int type) {
        super(type);
    }
}
