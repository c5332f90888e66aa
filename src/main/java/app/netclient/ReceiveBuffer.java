package app.netclient;

/**
 * Holds the payload of the last frame taken from the channel, exactly its length.
 */
class ReceiveBuffer {
    byte[] data = new byte[0];

    void clear() {
        this.data = new byte[0];
    }
}
