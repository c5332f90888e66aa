package com.midero.aBkManager.request;


/** Decoded reply delivered as event ValidityInfo. */
public class DetailRefreshNotice extends ValidityInfo {

    public DetailRefreshNotice(int type) {
        super(type);
    }
}
