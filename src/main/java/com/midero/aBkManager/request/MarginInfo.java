package com.midero.aBkManager.request;

/** Broker event MarginInfo; the decoded reply that carries its event id extends it. */
public class MarginInfo extends BaseMessage {
    public MarginInfo(int type) {
        super(type);
    }
}
