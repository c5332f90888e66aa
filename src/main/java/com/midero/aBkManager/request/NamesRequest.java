/*
 * Sent for event 30 as a name list request built from start, count and names.
 */
package com.midero.aBkManager.request;


public class NamesRequest extends BaseMessage {
    public int start;
    public int count;
    public String[] names;
    public int mode;
    public int option;

    public NamesRequest(int type) {
        super(type);
    }
}
