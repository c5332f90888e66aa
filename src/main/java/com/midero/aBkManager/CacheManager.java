/*
 * Process-wide table of SizeInfo entries indexed by an unsigned byte key, with a second bank for
 * secondary entries; init creates the singleton and release drops it.
 */
package com.midero.aBkManager;

import java.util.ArrayList;

public class CacheManager {
    private static CacheManager instance = null;
    private SizeInfo[] entries = null;

    public CacheManager() {
        // 512 slots: 256 byte values times two banks.
        this.entries = new SizeInfo[512];
        for (int i = 0; i < 512; i++) {
            this.entries[i] = null;
        }
    }

    public static void init() {
        if (instance == null) {
            instance = new CacheManager();
        }
    }

    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public static CacheManager getInstance() {
        return instance;
    }

    // Secondary entries are kept in the upper half of the table.
    public SizeInfo get(byte key, boolean secondary) {
        // Masking makes the byte unsigned, e.g. key -1 becomes index 255, or 511 when secondary.
        int index = key & 0xFF;
        if (secondary) {
            index += 256;
        }
        synchronized (this) {
            return this.entries[index];
        }
    }

    public boolean contains(byte key, boolean secondary) {
        return get(key, secondary) != null;
    }

    public void put(byte key, boolean secondary, ArrayList<DataItem> arrayList) {
        int index = key & 0xFF;
        if (secondary) {
            index += 256;
        }
        synchronized (this) {
            // The first put for a slot wins: an existing entry is never replaced, so later lists
            // for the same slot are ignored.
            if (this.entries[index] == null) {
                this.entries[index] = new SizeInfo(arrayList);
            }
        }
    }
}
