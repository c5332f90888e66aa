/*
 * Process-wide two-way map between names and codes, held in two Hashtables that put and the remove
 * methods update together; init creates the singleton and release drops it.
 */
package com.midero.aBkManager;

import java.util.Hashtable;

public class NameCodeMap {
    private static NameCodeMap instance = null;
    private Hashtable<String, String> codeToName;
    private Hashtable<String, String> nameToCode;

    public NameCodeMap() {
        this.codeToName = new Hashtable<>();
        this.nameToCode = new Hashtable<>();
    }

    public static void init() {
        if (instance == null) {
            instance = new NameCodeMap();
        }
    }

    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public static NameCodeMap getInstance() {
        return instance;
    }

    private void removeKey(String name) {
        if (true == this.nameToCode.containsKey(name)) {
            String code = this.nameToCode.get(name);
            this.codeToName.remove(code);
            this.nameToCode.remove(name);
        }
    }

    /**
     * Hashtable rejects null, so both name and code must be non-null.
     */
    public void put(String name, String code) {
        this.codeToName.put(code, name);
        this.nameToCode.put(name, code);
    }

    /**
     * Removes the entries for the symbol suffixed with "&" and with "@", e.g. "X" clears "X&" and
     * "X@"; absent keys are skipped.
     */
    public void removeSymbol(String symbol) {
        removeKey(symbol + "&");
        removeKey(symbol + "@");
    }

    public String getName(String code) {
        return this.codeToName.get(code);
    }

    public String getCode(String name) {
        return this.nameToCode.get(name);
    }

    public void remove(String name, String code) {
        this.codeToName.remove(code);
        this.nameToCode.remove(name);
    }
}
