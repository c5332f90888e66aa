/*
 * Sent for event 54 as a list request; both string lists are final and start empty, and the
 * getters return them directly, so callers fill them in place.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class MatrixInfo extends BaseMessage {
    public int count;
    public int listType;
    public byte[] columns;
    private final ArrayList<String> primaryList = new ArrayList<String>();
    private final ArrayList<String> secondaryList = new ArrayList<String>();

    public ArrayList<String> getPrimaryList() {
        return primaryList;
    }

    public ArrayList<String> getSecondaryList() {
        return secondaryList;
    }

    public MatrixInfo(int type) {
        super(type);
    }
}
