/*
 * Reply holding an array of ids, null until it is set.
 */
package com.midero.aBkManager.request;


public class IdListReply extends BaseMessage {
    public int[] ids;

    public IdListReply(int type) {
        super(type);
    }
}
