/*
 * Sent for event 8; normalize copies period into date and, when values is empty, fills values from
 * columnIds.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class PriceQuery extends BaseMessage {
    public int period;
    public int date;
    public ArrayList<Integer> columnIds = new ArrayList<Integer>();
    public ArrayList<Integer> values = new ArrayList<Integer>();

    public PriceQuery(int type) {
        super(type);
    }
}
