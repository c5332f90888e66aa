package com.midero.aBkManager.request;

/**
 * One message between the quote link and the app: a request to send or a decoded reply.
 * type is the message kind given at construction; eventId carries the same number to the
 * broker event dispatcher.
 */
public class BaseMessage {
    public int type;
    public int eventId;
    public byte serviceId;
    public String symbolId;
    public String key;
    public int detail;
    public byte market;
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
