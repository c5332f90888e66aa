/*
 * Holds a symbol's service id, symbol id and display name; the ids and names come either as
 * Strings or as raw reply bytes turned into text by big5. After the no-argument constructor the
 * fields are 0 and empty strings, not null.
 */
package com.midero.aBkManager.dataobj;

import java.io.UnsupportedEncodingException;

/**
 * A symbol as the quote server lists it: service (market) id, symbol id and display name.
 */
public class SymbolObj {
    private byte serviceId = 0;
    private String symbolId = "";
    private String symbolName = "";

    public SymbolObj() {
    }

    public SymbolObj(String symbolId, String symbolName, byte serviceId) {
        this.symbolId = symbolId;
        this.symbolName = symbolName;
        this.serviceId = serviceId;
    }

    /**
     * Delegates to the constructor above; only the argument order differs.
     */
    public SymbolObj(byte serviceId, String symbolId, String symbolName) {
        this(symbolId, symbolName, serviceId);
    }

    public byte getServiceId() {
        return serviceId;
    }

    public void setServiceId(byte serviceId) {
        this.serviceId = serviceId;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    /** Raw Big5 bytes from a reply, up to the first 0. */
    public void setSymbolId(byte[] data) {
        this.symbolId = big5(data);
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    public void setSymbolName(byte[] data) {
        this.symbolName = big5(data);
    }

    private static String big5(byte[] data) {
        // Scans for the first 0 byte; without one the whole array is decoded, and an empty array
        // gives an empty string.
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        try {
            return new String(data, 0, end, "Big5");
        } catch (UnsupportedEncodingException e) {
            return new String(data, 0, end);
        }
    }
}
