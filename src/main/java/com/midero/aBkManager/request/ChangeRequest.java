package com.midero.aBkManager.request;

/** Broker event ChangeRequest; the decoded reply that carries its event id extends it. */
public class ChangeRequest extends BaseMessage {
    public ChangeRequest(int type) {
        super(type);
    }
}
