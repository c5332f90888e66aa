package app.trade.gateway;

/** A received frame: its header, a data buffer of fixed capacity and the bytes used in it. */
public class Packet {
    public PacketHeader header = new PacketHeader();
    public byte[] data;
    public int length;

    public Packet(int capacity) {
        data = new byte[capacity];
    }
}
