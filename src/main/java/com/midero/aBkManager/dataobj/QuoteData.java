package com.midero.aBkManager.dataobj;

/**
 * Per-market trading sessions (start and end minute of each session), shared through
 * SymbolDataCache.
 */
public class QuoteData {
    public int count = 0;
    public int[] starts = new int[0];
    public int[] ends = new int[0];

    public QuoteData() {
    }

    public QuoteData(int count, int[] starts, int[] ends) {
        setSessions(count, starts, ends);
    }

    public void setSessions(int count, int[] starts, int[] ends) {
        this.count = count;
        this.starts = starts;
        this.ends = ends;
    }

    /** No session hours known yet. */
    public boolean isStale() {
        return count <= 0;
    }

    public void copyFrom(QuoteData other) {
        count = other.count;
        starts = other.starts.clone();
        ends = other.ends.clone();
    }
}
