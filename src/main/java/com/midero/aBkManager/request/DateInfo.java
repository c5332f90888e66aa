/*
 * A date and period, sent for event 40 as a date setting.
 */
package com.midero.aBkManager.request;


public class DateInfo extends BaseMessage {
    public int date;
    public int period;

    public DateInfo(int type) {
        super(type);
    }
}
