package com.midero.aBkManager.feed;

import com.midero.aBkManager.jumpprice.JpTable;
import com.midero.aBkManager.price.PriceTable;
import com.midero.aBkManager.tick.TickTable;

/** The order-entry rules of one quote category: tick table, price step tables, jump prices. */
public class FeedCache {
    private final TickTable tickTable = new TickTable();
    private final PriceTable priceTable = new PriceTable();
    private final JpTable jpTable = new JpTable();

    public TickTable getTickTable() {
        return tickTable;
    }

    public PriceTable getPriceTable() {
        return priceTable;
    }

    public JpTable getJpTable() {
        return jpTable;
    }
}
