package com.midero.aBkManager;

import java.util.ArrayList;

/** The field order of the tick records of one service, and the bytes one record takes. */
public class FieldLayout {
    public final ArrayList<FieldSpec> fields;
    public final int fieldCount;
    public final int recordSize;

    public FieldLayout(ArrayList<FieldSpec> fields) {
        this.fields = fields;
        this.fieldCount = fields.size();
        int size = 0;
        for (FieldSpec spec : fields) {
            size += spec.size();
        }
        this.recordSize = size;
    }
}
