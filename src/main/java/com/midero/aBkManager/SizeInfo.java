/*
 * Wraps a list of DataItems together with its count and the summed size of their types.
 */
package com.midero.aBkManager;

import java.util.ArrayList;

class SizeInfo {
    public int count = 0;
    public ArrayList<DataItem> items = null;
    public int totalSize = 0;

    // Sums the byte size of each item's type; items of unknown type are skipped.
    public SizeInfo(ArrayList<DataItem> arrayList) {
        // A null list throws here, because size() is called on it.
        this.items = arrayList;
        int i = 0;
        this.count = this.items.size();
        this.totalSize = 0;
        while (i < this.count) {
            int type = this.items.get(i).type;
            // Type 0 counts 1, type 1 counts 2, types 2 to 4 count 4 and type 5 counts 8; e.g.
            // types 0, 1 and 5 total 11.
            int size = 1;
            if (type != 0) {
                if (type == 1) {
                    size = 2;
                } else if (type == 2 || type == 3 || type == 4) {
                    size = 4;
                } else if (type != 5) {
                    i++;
                    continue;
                } else {
                    size = 8;
                }
            }
            this.totalSize += size;
            i++;
        }
    }
}
