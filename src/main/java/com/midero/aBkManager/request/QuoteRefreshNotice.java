package com.midero.aBkManager.request;


/** Decoded reply delivered as event PriceQuery. */
public class QuoteRefreshNotice extends PriceQuery {

    public QuoteRefreshNotice(int type) {
        super(type);
    }
}
