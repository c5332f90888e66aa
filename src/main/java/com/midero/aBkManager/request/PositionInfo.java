package com.midero.aBkManager.request;

/** Broker event PositionInfo; the decoded reply that carries its event id extends it. */
public class PositionInfo extends BaseMessage {
    public PositionInfo(int type) {
        super(type);
    }
}
