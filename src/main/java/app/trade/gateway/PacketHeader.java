package app.trade.gateway;

/**
 * Address of a link frame. The session fills cmd (command id, made relative to channelIndex once
 * routed) and channelName; GatewaySession copies them into channel and subject, the names the
 * gateway routes by.
 */
public class PacketHeader {
    public int cmd;
    public String channelName = "";
    public int channelIndex;
    public int channel;
    public String subject = "";
}
