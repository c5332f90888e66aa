package com.midero.aBkManager.feed;

import java.util.HashMap;

/**
 * Holds one FeedSession per quote category and the offset between server and local clock.
 */
public class FeedManager {
    private static FeedManager instance = null;
    private final HashMap<Byte, FeedSession> sessions = new HashMap<Byte, FeedSession>();
    private long timeOffset = 0;

    public static void init() {
        if (instance == null) {
            instance = new FeedManager();
        }
    }

    public static void release() {
        instance = null;
    }

    public static FeedManager getInstance() {
        return instance;
    }

    public synchronized FeedSession getSession(byte category) {
        FeedSession session = sessions.get(category);
        if (session == null) {
            session = new FeedSession(category);
            sessions.put(category, session);
        }
        return session;
    }

    /** After a (re)connect every session asks again for the symbols it holds. */
    public synchronized void onConnected() {
        for (FeedSession session : sessions.values()) {
            session.resubscribe();
        }
    }

    /** The link dropped: cached quote data is no longer current. */
    public synchronized void reset() {
        for (FeedSession session : sessions.values()) {
            session.reset();
        }
    }

    /**
     * Drops every session's symbols; each category keeps its trade date, which the quote server
     * sends only before a connection's first snapshot.
     */
    public synchronized void stop() {
        for (java.util.Map.Entry<Byte, FeedSession> entry : sessions.entrySet()) {
            entry.setValue(entry.getValue().renew());
        }
    }

    public void setTimeOffset(long offset) {
        this.timeOffset = offset;
    }

    public long getTimeOffset() {
        return timeOffset;
    }
}
