/*
 * A broker message with an int key and a date, plus cacheKey and subscribed flags.
 */
package com.midero.aBkManager.request;


public class ValidityInfo extends BaseMessage {
    /**
     * This int field hides the inherited key field, so code that holds the object as a BaseMessage
     * reads the other one.
     */
    public int key;
    public int date;
    public boolean cacheKey;
    public boolean subscribed;

    public ValidityInfo(int type) {
        super(type);
    }
}
