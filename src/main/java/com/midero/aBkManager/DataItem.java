/*
 * Mutable record of one decoded quote field (numeric value, encoding details, flags and optional
 * text), with copyFrom giving a field-by-field copy.
 */
package com.midero.aBkManager;

public class DataItem {
    public int type = 0;
    public double value = 0;
    /** Quote item number (slot in a symbol's item table). */
    public int itemNo = 0;
    /** How the value was encoded: 4 byte, 8 short, 16 int, 32 float/double. */
    public int dataType = 0;
    public byte decimals = 0;
    public int flags = 0;
    public byte category = 0;
    public boolean valid = false;
    public boolean hasValue = false;
    public String text = null;
    public int kind = 0;
    public int format = 0;

    public DataItem() {
    }

    /**
     * The int value is widened to double.
     */
    public DataItem(int value, int type) {
        this.value = value;
        this.type = type;
    }

    public DataItem(DataItem other) {
        copyFrom(other);
    }

    /**
     * Copies all twelve fields and shares the text reference; a null source leaves this object
     * unchanged.
     */
    public void copyFrom(DataItem other) {
        if (other == null) {
            return;
        }
        type = other.type;
        value = other.value;
        itemNo = other.itemNo;
        dataType = other.dataType;
        decimals = other.decimals;
        flags = other.flags;
        category = other.category;
        valid = other.valid;
        hasValue = other.hasValue;
        text = other.text;
        kind = other.kind;
        format = other.format;
    }
}
