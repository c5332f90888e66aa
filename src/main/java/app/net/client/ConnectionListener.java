package app.net.client;

/**
 * Receives the quote link's connection events: category 1, type 1-6 name server failures,
 * 10 connecting to the name server, 11-16 push server failures, 17 push server link lost,
 * 20 connecting to the push server, 21 connected.
 */
public interface ConnectionListener {
    void onConnectionEvent(int category, int type);
}
