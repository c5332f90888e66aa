/*
 * Sent for event 14 as a trade order; normalize copies period into dataType first.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class OrderInfo extends BaseMessage {
    public int dataType;
    public int period;
    public ArrayList<Integer> fields = new ArrayList<Integer>();

    public OrderInfo(int type) {
        super(type);
    }
}
