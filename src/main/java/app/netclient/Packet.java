package app.netclient;

/**
 * One data packet taken off the push server link: the quote payload and its length.
 */
public class Packet {
    public byte[] data;
    public int length;
}
