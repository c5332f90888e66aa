/*
 * A broker message carrying an array of trade dates as ints.
 */
package com.midero.aBkManager.request;


public class TradeDateReply extends BaseMessage {
    public int[] dates;

    public TradeDateReply(int type) {
        super(type);
    }
}
