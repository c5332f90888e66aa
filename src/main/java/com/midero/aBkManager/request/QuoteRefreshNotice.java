package com.midero.aBkManager.request;


public class QuoteRefreshNotice extends BaseMessage {

    public QuoteRefreshNotice(int type) {
        super(type);
    }
}
