package com.midero.aBkManager.request;

/** Broker event DealInfo; the decoded reply that carries its event id extends it. */
public class DealInfo extends BaseMessage {
    public DealInfo(int type) {
        super(type);
    }
}
