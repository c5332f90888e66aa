package com.midero.aBkManager.request;

/** Decoded reply delivered as event SeriesReply. */
public class SeriesDataReply extends SeriesReply {
    public SeriesDataReply(int type) {
        super(type);
    }
}
