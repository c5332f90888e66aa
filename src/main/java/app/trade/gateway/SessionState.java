package app.trade.gateway;

import java.util.Hashtable;

/**
 * Service lookup replies that arrived for another service than the one being verified, kept by
 * service name until that service is verified.
 */
class SessionState {
    private final Hashtable<String, PacketHeader> replies = new Hashtable<String, PacketHeader>();

    void recordMismatch(String service, int cmd, String channelName) {
        PacketHeader header = new PacketHeader();
        header.cmd = cmd;
        header.channelName = channelName;
        replies.put(service, header);
    }

    // Fills header from a kept reply for service and drops it; false when none was kept.
    boolean check(String service, PacketHeader header) {
        PacketHeader kept = replies.remove(service);
        if (kept == null) return false;
        header.cmd = kept.cmd;
        header.channelName = kept.channelName;
        return true;
    }
}
