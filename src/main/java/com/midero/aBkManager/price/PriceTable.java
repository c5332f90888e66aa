package com.midero.aBkManager.price;

import java.util.HashMap;

/** Price step tables by table number (a quote item names the table a contract uses). */
public class PriceTable {
    private final HashMap<Integer, PriceStep> steps = new HashMap<Integer, PriceStep>();

    public PriceStep getStep(int table) {
        return steps.get(table);
    }

    public void put(int table, PriceStep step) {
        steps.put(table, step);
    }
}
