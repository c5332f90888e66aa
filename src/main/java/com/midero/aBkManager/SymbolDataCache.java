/*
 * Process-wide map from market plus base code to QuoteData, guarded by the instance lock; init
 * creates the singleton and release drops it. getOrCreate hands out one shared object per key,
 * update merges session data into an existing entry or inserts a new one, and hasValid reports
 * whether a cached entry exists and is not stale.
 */
package com.midero.aBkManager;

import com.midero.aBkManager.dataobj.QuoteData;

import java.util.Hashtable;

public class SymbolDataCache {
    private static SymbolDataCache instance = null;
    private Hashtable<String, QuoteData> entries = null;

    public SymbolDataCache() {
        this.entries = new Hashtable<>();
    }

    public static void init() {
        if (instance == null) {
            instance = new SymbolDataCache();
        }
    }

    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public static SymbolDataCache getInstance() {
        return instance;
    }

    /**
     * A null base code or symbol returns null; apart from that check the symbol is not used.
     */
    public QuoteData getOrCreate(byte market, String baseCode, String symbol) {
        if (baseCode == null || symbol == null) {
            return null;
        }
        // The key is the market as a signed int, an underscore and the base code, e.g. market 1
        // and "ABC" give "1_ABC".
        String key = ((int) market) + "_" + baseCode;
        // The lookup and insert happen under one lock, so concurrent callers for the same key
        // receive the same object.
        synchronized (this) {
            QuoteData quoteData;
            if (this.entries.containsKey(key)) {
                quoteData = this.entries.get(key);
            } else {
                quoteData = new QuoteData();
                this.entries.put(key, quoteData);
            }
            return quoteData;
        }
    }

    public void update(byte market, String baseCode, QuoteData quoteData) {
        String key = ((int) market) + "_" + baseCode;
        synchronized (this) {
            if (this.entries.containsKey(key)) {
                QuoteData cached = this.entries.get(key);
                // An update without sessions leaves the cached sessions untouched.
                if (quoteData.count != 0) {
                    cached.count = quoteData.count;
                    cached.starts = quoteData.starts;
                    cached.ends = quoteData.ends;
                }
            } else {
                // For a new key the caller's own object is stored, so later changes to it show up
                // in the cache.
                this.entries.put(key, quoteData);
            }
        }
    }

    public boolean hasValid(byte market, String baseCode) {
        String key = ((int) market) + "_" + baseCode;
        synchronized (this) {
            if (!this.entries.containsKey(key)) {
                return false;
            }
            QuoteData quoteData = this.entries.get(key);
            // A null value, or one whose isStale returns true, counts as not valid.
            return (quoteData == null || quoteData.isStale()) ? false : true;
        }
    }
}
