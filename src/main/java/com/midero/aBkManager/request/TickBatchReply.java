/*
 * Adds a trade date and an array of cells to ChangeRequest, with a cell count held apart from the
 * array's length.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.DataItem;

/** Decoded reply delivered as event ChangeRequest. */
public class TickBatchReply extends ChangeRequest {
    public int tradeDate;
    public DataItem[] cells;
    public int cellCount;

    public TickBatchReply(int type) {
        super(type);
    }
}
