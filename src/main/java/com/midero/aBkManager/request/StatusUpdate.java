package com.midero.aBkManager.request;

/** Broker event StatusUpdate; the decoded reply that carries its event id extends it. */
public class StatusUpdate extends BaseMessage {
    public StatusUpdate(int type) {
        super(type);
    }
}
