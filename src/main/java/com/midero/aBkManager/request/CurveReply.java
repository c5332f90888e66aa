package com.midero.aBkManager.request;

import com.midero.aBkManager.feed.PointSeries;

public class CurveReply extends BaseMessage {
    public PointSeries curve = new PointSeries();

    public CurveReply(int type) {
        super(type);
    }
}
