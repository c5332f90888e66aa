package com.midero.aBkManager.request;

/** Decoded reply delivered as event ItemDataReply. */
public class ValueMapReply extends ItemDataReply {
    public ValueMapReply(int type) {
        super(type);
    }
}
