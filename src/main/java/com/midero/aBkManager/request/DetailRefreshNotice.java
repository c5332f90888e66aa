package com.midero.aBkManager.request;


public class DetailRefreshNotice extends BaseMessage {

    public DetailRefreshNotice(int type) {
        super(type);
    }
}
