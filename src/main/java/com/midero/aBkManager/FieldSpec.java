package com.midero.aBkManager;

/**
 * One field of a tick record: its field id and value format (0 byte, 1 short, 2/3 int,
 * 4 float, 5 double; all little-endian).
 */
public class FieldSpec {
    public final int fieldId;
    public final int format;

    public FieldSpec(int fieldId, int format) {
        this.fieldId = fieldId;
        this.format = format;
    }

    public int size() {
        switch (format) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 5:
                return 8;
            default:
                return 4;
        }
    }
}
