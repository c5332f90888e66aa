package app.trade.gateway;

import java.util.Vector;

/** Reply subjects subscribed on channel 107 (relative command and subject), so they can be dropped together. */
class SubscriptionRegistry {
    private final GatewaySession session;
    private final Vector<PacketHeader> entries = new Vector<PacketHeader>();

    SubscriptionRegistry(GatewaySession session) {
        this.session = session;
    }

    int register(int channel, String subject) {
        int ret = session.writeString(107, channel, subject);
        if (ret != 0) return ret;
        synchronized (entries) {
            if (find(channel, subject) < 0) {
                PacketHeader entry = new PacketHeader();
                entry.channel = channel;
                entry.subject = subject;
                entries.add(entry);
            }
        }
        return 0;
    }

    int unregister(int channel, String subject) {
        synchronized (entries) {
            int index = find(channel, subject);
            if (index >= 0) entries.remove(index);
        }
        return session.writeTag(107, channel, subject);
    }

    // Unsubscribes every entry on the link.
    void close() {
        synchronized (entries) {
            for (PacketHeader entry : entries) session.writeTag(107, entry.channel, entry.subject);
            entries.clear();
        }
    }

    // Forgets the entries only, for a link that is already gone.
    void clear() {
        entries.clear();
    }

    private int find(int channel, String subject) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).channel == channel && entries.get(i).subject.equals(subject)) return i;
        }
        return -1;
    }
}
