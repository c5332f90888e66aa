package com.midero.aBkManager.request;

import com.midero.aBkManager.feed.PointSeries;

/** Decoded reply delivered as event StatusUpdate. */
public class CurveReply extends StatusUpdate {
    public PointSeries curve = new PointSeries();

    public CurveReply(int type) {
        super(type);
    }
}
