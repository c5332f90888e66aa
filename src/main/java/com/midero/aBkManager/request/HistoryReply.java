package com.midero.aBkManager.request;

/** Decoded reply delivered as event DataRequest. */
public class HistoryReply extends DataRequest {
    public HistoryReply(int type) {
        super(type);
    }
}
