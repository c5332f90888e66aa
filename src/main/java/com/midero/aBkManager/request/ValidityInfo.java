package com.midero.aBkManager.request;


public class ValidityInfo extends BaseMessage {
    public int date;
    public String cacheKey;
    public boolean subscribed;

    public ValidityInfo(int type) {
        super(type);
    }
}
