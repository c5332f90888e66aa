package app.trade.gateway;

/**
 * The device session as the gateway uses it: frames addressed by channel and subject. The session
 * fills a header's cmd and channelName; this copies them into channel and subject.
 */
public class GatewaySession extends DeviceSession {

    // Sends data on a channel (104..107), relative command and subject, at the link's default priority.
    public int sendToChannel(int channelIndex, int cmd, String subject, byte[] data, int length) {
        return sendRaw(channelIndex, cmd, subject, data, length, 8, 0);
    }

    public int readPacket(Packet packet) {
        int rc = processPacket(packet);
        adapt(packet.header);
        return rc;
    }

    @Override
    public int verify(String account, PacketHeader header) {
        int rc = super.verify(account, header);
        adapt(header);
        return rc;
    }

    @Override
    public int fillChannel(PacketHeader header) {
        int rc = super.fillChannel(header);
        adapt(header);
        return rc;
    }

    public void logout() {
        logoutDevice();
    }

    private static void adapt(PacketHeader header) {
        header.channel = header.cmd;
        header.subject = header.channelName;
    }
}
