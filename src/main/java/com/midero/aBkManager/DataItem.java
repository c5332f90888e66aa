package com.midero.aBkManager;

class DataItem {
    public int type = 0;
    public int value = 0;

    /**
     * The parameter order is value then type, which is the reverse of the field order.
     */
    public DataItem(int value, int type) {
        this.value = value;
        this.type = type;
    }
}
