package com.midero.aBkManager.request;

/**
 * One message between the quote link and the app: a request to send or a decoded reply.
 * The number given at construction is the message kind (eventId).
 */
public class BaseMessage {
    public int type;
    /** The message kind; type starts with the same number but senders may set it to a market. */
    public int eventId;
    public byte serviceId;
    public String symbolId;
    public String key;
    public int detail;
    public byte market;
    public byte category;
    public String code;
    public byte symbolType;
    public byte[] payload;
    public String text;
    public String value;
    public String extra;
    public Object data;
    public boolean flag;

    public BaseMessage(int type) {
        this.type = type;
        this.eventId = type;
    }
}
