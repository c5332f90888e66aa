package com.midero.aBkManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tick record layouts as the server last announced them, per service and for spread symbols
 * apart. A batch without a layout is read with the last one.
 */
public class FieldLayoutRegistry {
    private static final FieldLayoutRegistry instance = new FieldLayoutRegistry();
    private final HashMap<Integer, FieldLayout> layouts = new HashMap<Integer, FieldLayout>();

    public static FieldLayoutRegistry getInstance() {
        return instance;
    }

    private static int keyOf(byte service, boolean spread) {
        return (service & 0xFF) | (spread ? 0x100 : 0);
    }

    public synchronized void putLayout(byte service, boolean spread, ArrayList<FieldSpec> specs) {
        layouts.put(keyOf(service, spread), new FieldLayout(specs));
    }

    public synchronized FieldLayout getLayout(byte service, boolean spread) {
        return layouts.get(keyOf(service, spread));
    }
}
