package com.midero.aBkManager.request;

/** Broker event RecordSet; the decoded reply that carries its event id extends it. */
public class RecordSet extends BaseMessage {
    public RecordSet(int type) {
        super(type);
    }
}
