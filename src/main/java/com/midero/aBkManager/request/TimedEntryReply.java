/*
 * Collects TimedEntry records in arrival order on top of RecordSet; addEntry appends to entries,
 * which starts empty, so the first add needs no setup.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.symbol.TimedEntry;

import java.util.ArrayList;

/** Decoded reply delivered as event RecordSet. */
public class TimedEntryReply extends RecordSet {
    public ArrayList<TimedEntry> entries = new ArrayList<TimedEntry>();

    public void addEntry(TimedEntry entry) {
        entries.add(entry);
    }

    public TimedEntryReply(int type) {
        super(type);
    }
}
