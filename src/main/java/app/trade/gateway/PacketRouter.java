package app.trade.gateway;

import java.util.Vector;

/**
 * Keeps control replies read by the packet reader (service lookup replies) until the session asks
 * for them by channel, relative command and name.
 */
class PacketRouter {
    private final Vector<Packet> packets = new Vector<Packet>();

    void dispatch(Packet packet) {
        Packet copy = new Packet(packet.length);
        System.arraycopy(packet.data, 0, copy.data, 0, packet.length);
        copy.length = packet.length;
        copy.header.cmd = packet.header.cmd;
        copy.header.channelIndex = packet.header.channelIndex;
        copy.header.channelName = packet.header.channelName;
        packets.add(copy);
    }

    // Moves the oldest kept packet for the address into packet; returns its length, 0 when none.
    int route(int channel, int cmd, String name, Packet packet) {
        synchronized (packets) {
            for (int i = 0; i < packets.size(); i++) {
                Packet kept = packets.get(i);
                if (kept.header.channelIndex == channel && kept.header.cmd == cmd && kept.header.channelName.equals(name)) {
                    packets.remove(i);
                    int length = Math.min(kept.length, packet.data.length);
                    System.arraycopy(kept.data, 0, packet.data, 0, length);
                    packet.header.cmd = kept.header.cmd;
                    packet.header.channelIndex = channel;
                    packet.header.channelName = name;
                    return length;
                }
            }
        }
        return 0;
    }
}
