/*
 * Holds one device connection over a SerialLink and drives it through setup, account login,
 * channel registration and packet handling. Command ids live in one flat space that selectChannel
 * and channelBase split into channels 100..108, so a packet's absolute id becomes a channel index
 * plus a relative command. Calls must come in order: setBufferSizes sets the serial number and
 * configures the link, connect sets ready and registers default handlers, and login builds cmdTag
 * and sets authenticated. Only after that do bindDsp, writeString, writeTag, sendRaw and verify
 * get past their -11 and -18 guards. processPacket is polled to receive and dispatch, and a -11
 * result from the link usually leads to resetState, which drops back to the unconnected state.
 */
package app.trade.gateway;

import util.log.Logger;
import java.util.Locale;

/**
 * Device session over a {@link SerialLink}: connection, account login and channel commands.
 */
abstract class DeviceSession {
    /**
     * Parameter passed with the login and logout frames, which both go to command id 1104
     * (channelBase(101) + 80).
     */
    private String cmdAcc = "_CMD_ACC";
    private String cmdApi = "_CMD_API";
    private SerialLink link = null;
    /**
     * The 2 MiB default already falls inside the range that setBufferSizes clamps to.
     */
    private long bufferSize = 2097152;
    private long chunkSize = 131072;
    /**
     * Set only when link.configure succeeds in setBufferSizes and cleared by close; it is separate
     * from ready, which tracks the connection.
     */
    private boolean opened = false;
    private boolean ready = false;
    private boolean authenticated = false;
    private boolean registered = false;
    private boolean secure = false;
    private boolean active = false;
    /**
     * When true, resetState also queues command 1031 with the token and then clears this flag.
     */
    private boolean needLogout = false;
    /**
     * Built by sendLogin as "_CMD_" + serialNumber + four hex bytes of the link sequence; bindDsp
     * reuses everything after the "_CMD_" prefix.
     */
    private String cmdTag = "";
    private String serialNumber = "";
    private DeviceInfo info = null;
    private CommandTable commands = null;
    /**
     * Empty until the first bindDsp; processPacket and verifyReply compare incoming channel names
     * against it.
     */
    private String dspAlias = "";
    private PacketRouter router = null;
    private SessionState session = null;
    /**
     * Filled by parseChannel from a processPacket reply and handed out by fillChannel.
     */
    private String channel = "";

    public DeviceSession() {
        link = new SerialLink();
        info = new DeviceInfo();
        commands = new CommandTable();
        router = new PacketRouter();
        session = new SessionState();
    }

    // A frame starting with 0x23 0xFB tells the session to reset.
    private boolean checkResetFrame(byte[] data) {
        byte offline = data[0];
        if (offline == 35 && data[1] == -5) {
            resetState();
            return true;
        }
        return false;
    }

    // Returns -12 when the offset exceeds the channel's range, -13 for an unknown channel.
    private int checkSizeLimit(int cmd, int size) {
        boolean trap;
        // The limits keep base + offset inside the channel. Channel 102 (0x66) stops at 2048 +
        // 8191 = 10239, just below the base of 103. Channel 104 (0x68) stops at 18432 + 4095 =
        // 22527. Channel 108 (0x6c) stops at 43008 + 22527 = 65535.
        switch(cmd){
        case 0x66:{
            trap = size >= 0x2000;
            break;
        }
        case 0x67:{
            trap = size >= 0x2000;
            break;
        }
        case 0x68:{
            trap = size >= 0x1000;
            break;
        }
        case 0x69:{
            trap = size >= 0x1000;
            break;
        }
        case 0x6a:{
            trap = size >= 0x2000;
            break;
        }
        case 0x6b:{
            trap = size >= 0x2000;
            break;
        }
        case 0x6c:{
            trap = size >= 0x5800;
            break;
        }
        default:{
            return -13;
        }
        }
        return (trap ? -12 : 0);
    }

    private void clearPending() {
    }

    private void clearBuffers() {
    }

    /**
     * Queues the 1029/1030 (and optional 1031) commands before link.reset so they are issued on
     * the old link state. Clearing the command table means connect must register the default
     * handlers again.
     */
    private void resetState() {
        link.addCommand(1029, cmdApi);
        link.addCommand(1030, cmdApi);
        if (needLogout) { link.addCommand(1031, info.token); needLogout = false; }
        link.reset();
        ready = false; authenticated = false; registered = false;
        commands.clear();
    }

    private void parseChannel(String text) {
        // Keeps the text before the first dot, so "ab.cd.ef" gives "ab"; text with no dot makes
        // indexOf return -1 and substring throw.
        channel = text.substring(0, text.indexOf("."));
    }

    private boolean verifyLegacy(String expected, PacketHeader header) {
        Packet packet = new Packet(1200);
        // Takes the reply through the router under the DSP alias rather than reading the link
        // directly; verify uses this path once processPacket has set active.
        int rc = router.route(101, 1, dspAlias, packet);
        packet.length = rc;
        if (rc > 0) {
            byte[] data = packet.data;
            // Reply layout: int at offset 3, a 17-byte fixed string at 5..21, a length byte at 22
            // and then the channel name from 23. verifyReply reads the same layout.
            header.cmd = ByteUtils.readInt(data, 3);
            String device = ByteUtils.readFixedString(data, 5, 17);
            data = packet.data;
            int len = data[22] & 0xff;
            header.channelName = ByteUtils.readString(data, 23, len);
            if (device.equals(expected)) {
                return true;
            }
            session.recordMismatch(device, header.cmd, header.channelName);
        }
        return false;
    }

    private boolean verifyReply(String expected, PacketHeader header) {
        Packet packet = new Packet(1200);
        int rc = link.receive(packet);
        packet.length = rc;
        if (rc > 0) {
            PacketHeader hdr = packet.header;
            // Only a reply on absolute command 1025 addressed to our DSP alias is parsed; any
            // other packet counts as a failed verification.
            if (1025 == hdr.cmd && hdr.channelName.equals(dspAlias)) {
                header.cmd = ByteUtils.readInt(packet.data, 3);
                String channelString = ByteUtils.readFixedString(packet.data, 5, 17);
                int len = packet.data[22] & 0xff;
                header.channelName = ByteUtils.readString(packet.data, 23, len);
                if (channelString.equals(expected)) return true;
                session.recordMismatch(channelString, header.cmd, header.channelName);
            }
        }
        return false;
    }

    private void handleCmd1029(byte[] data, int length) {
    }

    private void handleCmd1030(byte[] data, int length) {
    }

    private void sendReport(String text, PacketHeader header) {
        // Reports "account.channelIndex.relativeCmd.channelName", for example "A.101.5.x" for
        // absolute command 1029, set on command 1025.
        String report = String.format(Locale.TAIWAN, "%s.%d.%d.%s", text, header.channelIndex, header.cmd, header.channelName);
        link.setCommand(1025, report);
    }

    private void handleCmd1031(byte[] data, int length) {
    }

    // Sends the login frame and waits for the reply; -16 means the reply redirected to request.host/port.
    private int sendLogin(DeviceInfo request) {
        byte[] frame = new byte[1200];
        if (!ready) return -11;
        if (request.account.length() > 16) return -6;
        if (request.password.length() > 16) return -7;
        int index = 0;
        // Frame: 0x21, 0, then length-prefixed account, password, token and cmdTag, with each
        // length held in one byte.
        frame[index++] = 0x21;
        frame[index++] = 0;
        frame[index++] = (byte) info.account.length();
        System.arraycopy(info.account.getBytes(), 0, frame, index, info.account.length()); index += info.account.length();
        frame[index++] = (byte) info.password.length();
        System.arraycopy(info.password.getBytes(), 0, frame, index, info.password.length()); index += info.password.length();
        frame[index++] = (byte) info.token.length();
        System.arraycopy(info.token.getBytes(), 0, frame, index, info.token.length()); index += info.token.length();
        int sequence = link.nextSeq();
        Byte[] shifts = new Byte[4];
        ByteUtils.splitInt(shifts, 0, sequence);
        // The sequence goes in as four bytes, each printed as two hex digits, so the tag grows by
        // eight characters past the serial number.
        cmdTag = String.format("_CMD_%s%02X%02X%02X%02X", serialNumber, shifts[0], shifts[1], shifts[2], shifts[3]);
        frame[index++] = (byte) cmdTag.length();
        System.arraycopy(cmdTag.getBytes(), 0, frame, index, cmdTag.length()); index += cmdTag.length();
        int prefix = index;
        // The tag is registered on command 1104 only once per login cycle; resetState clears
        // registered so the next login registers it again.
        if (!registered) { link.setCommand(channelBase(101) + 80, cmdTag); registered = true; }
        link.send(channelBase(101) + 80, cmdAcc, frame, prefix, 8, 0);
        Packet packet = new Packet(1200);
        long startTime = System.currentTimeMillis();
        // Polls for up to 3000 ms. A reply starting with byte -95 with status 0, -1, -2, -3 or -4
        // ends the wait with 0, -6, -7, -16 or -17. Other packets are ignored.
        while (3000L > System.currentTimeMillis() - startTime) {
            int rc = link.receive(packet);
            packet.length = rc;
            if (rc > 0) {
                if (-95 == packet.data[0]) {
                    if (packet.data[1] == 0) return 0;
                    if (-1 == packet.data[1]) return -6;
                    if (-2 == packet.data[1]) return -7;
                    if (-3 == packet.data[1]) {
                        int len = packet.data[2];
                        // The redirect carries a host of len bytes from offset 3 and then a 4-byte
                        // port. If that would overrun the buffer, the packet is skipped and the
                        // wait goes on.
                        if (len < 0 || 3 + len + 4 > packet.data.length) continue;
                        request.host = ByteUtils.readString(packet.data, 3, len);
                        request.port = ByteUtils.readInt(packet.data, 3 + len);
                        return -16;
                    }
                    if (-4 == packet.data[1]) return -17;
                }
            } else if (-11 == rc) return -11;
            else {
                // Sleeps 1 ms between empty polls. An interrupt keeps the thread's interrupt flag
                // and gives up with the timeout code -8.
                try { Thread.sleep(1); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return -8; }
            }
        }
        return -8;
    }

    // Maps an absolute command id to its channel (100..108).
    private int selectChannel(int size) {
        // Example: absolute 1029 is below 2048, so it maps to channel 101; channelBase(101) is
        // 1024, so the relative command is 5. That is why connectDevice registers (101, 5).
        if (size < 1024) return 100;
        if (size < 2048) return 101;
        if (size < 10240) return 102;
        if (size < 18432) return 103;
        if (size < 22528) return 104;
        if (size < 26624) return 105;
        if (size < 34816) return 106;
        if (size < 43008) return 107;
        return 108;
    }

    // First command id of a channel.
    private int channelBase(int index) {
        switch (index) {
            case 100: return 0;
            case 101: return 1024;
            case 102: return 2048;
            case 103: return 10240;
            case 104: return 18432;
            case 105: return 22528;
            case 106: return 26624;
            case 107: return 34816;
            default: return 43008;
        }
    }

    private int connectDevice(String host, int port) {
        // An already ready session returns 0 without reconnecting, so a new host or a change from
        // enableEncryption takes effect only after resetState or close.
        if (!ready) {
            int rc = link.connectTo(host, port, secure);
            if (rc == 0) {
                dspAlias = "";
                ready = true;
                active = false;
                commands.clear();
                // Default handlers: channel 100 cmd 8 (absolute 8) and channel 101 cmds 5 and 6
                // (absolute 1029 and 1030), which processPacket then dispatches.
                commands.add(100, 8, "Kick");
                commands.add(101, 5, "_CMD_API");
                commands.add(101, 6, "_CMD_API");
            }
            return rc;
        }
        return 0;
    }

    private void sendLogout() {
        if (ready) {
            // Unlike the login frame, the fields carry no length bytes; the array is sized to
            // exactly 2 plus the four string lengths.
            byte[] frame = new byte[2 + info.account.length() + info.password.length() + info.token.length() + cmdTag.length()];
            int index = 0;
            frame[index++] = 0x22;
            frame[index++] = 0;
            System.arraycopy(info.account.getBytes(), 0, frame, index, info.account.length()); index += info.account.length();
            System.arraycopy(info.password.getBytes(), 0, frame, index, info.password.length()); index += info.password.length();
            System.arraycopy(info.token.getBytes(), 0, frame, index, info.token.length()); index += info.token.length();
            System.arraycopy(cmdTag.getBytes(), 0, frame, index, cmdTag.length()); index += cmdTag.length();
            link.send(channelBase(101) + 80, cmdAcc, frame, index, 8, 0);

            resetState();
        }
    }

    public int processPacket(Packet packet) {
        if (!ready) return -11;
        // Marks the session active, which moves verify to the router-based verifyLegacy.
        if (!active) active = true;
        clearBuffers();
        clearPending();
        int rc = link.receive(packet);
        packet.length = rc;
        if (rc > 0) {
            int cmd = packet.header.cmd;
            // The local cmd keeps the absolute id while header.cmd becomes relative. The branches
            // below compare the absolute value, for example 0x401 = 1025 for (101, 1).
            packet.header.channelIndex = selectChannel(cmd);
            packet.header.cmd -= channelBase(packet.header.channelIndex);
            if (packet.header.channelIndex == 101 && cmdTag.equals(packet.header.channelName)) {
                return checkResetFrame(packet.data) ? -19 : 0;
            } else if (commands.handles(packet.header.channelIndex, packet.header.cmd, packet.header.channelName)) {
                // Absolute command 8 is the channel 100 "Kick" handler and tears the session down.
                if (cmd == 8) {
                    resetState();
                    return 0;
                } else if (cmd == 0x401) {
                    if (dspAlias.equals(packet.header.channelName)) router.dispatch(packet);
                    else if (1 == packet.length && (packet.data[0] == 0 || 1 == packet.data[0])) {
                        parseChannel(packet.header.channelName);
                        return -27;
                    }
                    return 0;
                } else if (cmd == 1029) { handleCmd1029(packet.data, packet.length); return 0; }
                else if (cmd == 1030) { handleCmd1030(packet.data, packet.length); return 0; }
                else if (cmd == 1031) { handleCmd1031(packet.data, packet.length); return 0; }
            }
        }
        // Unhandled packets fall through and return their positive length. A -11 from the link
        // resets the session first.
        if (packet.length == -11) resetState();
        return packet.length;
    }

    public int sendRaw(int channel, int cmd, String param, byte[] data, int offset, int size, int timeoutMs) {
        if (!link.isOpen()) return -11;
        if (!ready) return -11;
        if (!authenticated) return -18;
        if (size >= 32) {
            if (size < 1) return -10;
        }
        // Only channels 104..107 are accepted. The limits keep base + cmd inside each channel, for
        // example 26624 + 8191 = 34815 for channel 106.
        switch (channel) {
            case 104: {
                if (cmd >= 4096) {
                    return -12;
                }
                break;
            }
            case 105: {
                if (cmd >= 4096) {
                    return -12;
                }
                // Channel 105 always sends a single byte, whatever size the caller gave.
                size = 1;
                break;
            }
            case 106: {
                if (cmd >= 8192) {
                    return -12;
                }
                break;
            }
            case 107: {
                if (cmd >= 8192) {
                    return -12;
                }
                break;
            }
            default: {
                return -13;
            }
        }
        int rc = link.send(channelBase(channel) + cmd, param, data, offset, size, timeoutMs);
        if (rc == -11) resetState();
        return rc;
    }

    public void enableEncryption() {
        // Read only by connectDevice, so it must be called before connect to apply to the
        // connection.
        secure = true;
    }

    public int writeString(int cmd, int offset, String text) {
        if (!link.isOpen()) return -11;
        if (!ready) return -11;
        if (!authenticated) return -18;
        // Here cmd is a channel index from 102 to 108 and offset is the relative command checked
        // against that channel's range.
        int limit = checkSizeLimit(cmd, offset);
        if (limit != 0) return limit;
        int len = text.length();
        // Text must be 1 to 255 characters long.
        if (len <= 0) return -1;
        if (len > 255) return -2;
        int rc = link.setCommand(channelBase(cmd) + offset, text);
        if (rc == -11) resetState();
        return rc;
    }

    public int writeTag(int cmd, int offset, String text) {
        if (!link.isOpen()) return -11;
        if (!ready) return -11;
        if (!authenticated) return -18;
        int limit = checkSizeLimit(cmd, offset);
        if (limit != 0) return limit;
        // Unlike writeString, this applies no length limit to the text and uses addCommand instead
        // of setCommand.
        int rc = link.addCommand(channelBase(cmd) + offset, text);
        if (rc == -11) resetState();
        return rc;
    }

    public int connect(String host, int port) {
        return connectDevice(host, port);
    }

    public void close() {
        // Acts only after a successful setBufferSizes. Clearing opened lets the next
        // setBufferSizes configure the link again.
        if (opened) {
            link.disconnect();
            opened = false;
            ready = false;
            authenticated = false;
            registered = false;
        }
    }

    public void logoutDevice() {
        sendLogout();
    }

    /** Returns the link's connection id, or an empty string when not connected. */
    public String getConnectionInfo() {
        return ready && null != link ? link.getConnectionId() : "";
    }

    public int fillChannel(PacketHeader header) {
        if (!link.isOpen()) return -11;
        if (!authenticated) return -18;
        if (!ready) return -11;
        if (!authenticated) return -18;
        // Returns the channel prefix last stored by processPacket's -27 path, or an empty string
        // if none was parsed.
        header.channelName = this.channel;
        return 0;
    }

    public int bindDsp(String dspServer) {
        if (!link.isOpen()) return -11;
        if (!ready) return -11;
        if (!authenticated) return -18;
        if (dspServer.length() > 16) return -21;
        // The first call derives the alias from cmdTag, so login must have succeeded, registers it
        // on 1025 and adds handler (101, 1) so processPacket accepts 1025 packets.
        if (dspAlias.length() == 0) {
            dspAlias = "_DSP_" + cmdTag.substring(5);
            Logger.log("RDTest", "SERVICE_CHANNEL 註冊 m_szDSP_alias=" + dspAlias);
            if (link.setCommand(1025, dspAlias) == -11) {
                resetState();
            }
            commands.add(101, 1, "");
        }
        // Frame: alias length byte, alias, 2, 1, a 4-byte zero, the DSP server name with no length
        // byte, and a trailing 0. index advances by whatever the ByteUtils writers return.
        byte[] frame = new byte[1200];
        int index = 0;
        frame[index++] = (byte) dspAlias.length();
        index += ByteUtils.writeString(frame, index, dspAlias);
        frame[index++] = 2;
        frame[index++] = 1;
        index += ByteUtils.writeInt(frame, index, 0);
        index += ByteUtils.writeString(frame, index, dspServer);
        frame[index++] = 0;
        return link.send(1025, "_DSP_00000", frame, index, 8, 0);
    }

    // Returns 0 when the account was verified (and reported), 1 otherwise.
    public int verify(String account, PacketHeader header) {
        if (!link.isOpen()) return -11;
        if (!authenticated) return -18;
        // On a session hit the header already holds an absolute command, which is split into
        // channel and relative command before reporting.
        boolean ok = session.check(account, header);
        int rc = 0;
        if (ok) {
            header.channelIndex = selectChannel(header.cmd);
            header.cmd -= channelBase(header.channelIndex);
            sendReport(account, header);
        } else {
            // Without a session hit, the device reply is checked instead: through the router once
            // processPacket has run, otherwise straight from the link.
            if (active) {
                rc = verifyLegacy(account, header) ? 0 : 1;
            } else {
                rc = verifyReply(account, header) ? 0 : 1;
            }
            if (rc == 0) {
                header.channelIndex = selectChannel(header.cmd);
                header.cmd -= channelBase(header.channelIndex);
                sendReport(account, header);
            }
        }
        return rc;
    }

    // The service channel must be 12 characters; sizes are clamped before the link is configured once.
    public boolean setBufferSizes(long newBufferSize, long newChunkSize, String serviceChannel) {
        // The fields and serial number are stored before the length check. Clamping then works on
        // the new arguments, so buffer size stays within 262144..8388608 and chunk size within
        // 16384..262144.
        this.bufferSize = newBufferSize;
        this.chunkSize = newChunkSize;
        this.serialNumber = serviceChannel;
        if (12 != serviceChannel.length()) return false;
        if (!opened) {
            // Example: a buffer of 100000 becomes 262144 and a chunk of 1000000 becomes 262144.
            if (newBufferSize < 512 * 512) bufferSize = 512 * 512;
            if (newBufferSize > 8192 * 1024) bufferSize = 8192 * 1024;
            if (newChunkSize < 128 * 128) chunkSize = 128 * 128;
            if (newChunkSize > 512 * 512) chunkSize = 512 * 512;
            boolean ok = link.configure(bufferSize, chunkSize);
            if (ok) opened = true;
            return ok;
        }
        return true;
    }

    public int login(String userName, String password, String token) {
        if (!link.isOpen()) return -11;
        if (!ready) return -11;
        info.account = userName;
        info.password = password;
        info.token = token;
        int rc = sendLogin(info);
        if (rc == -16) {
            // Redirected: log out, reconnect to the returned host and log in again.
            sendLogout();
            // sendLogout ran resetState and cleared ready, so connectDevice really reconnects to
            // the redirected host instead of returning early.
            rc = connectDevice(info.host, info.port);
            if (rc == 0) rc = sendLogin(info);
        }
        if (rc == 0) {
            // Subscribes the two _CMD_API commands (1029, 1030) that resetState later queues with
            // addCommand.
            registered = true;
            authenticated = true;
            link.setCommand(1029, cmdApi);
            link.setCommand(1030, cmdApi);
        }
        if (rc == -11) resetState();
        return rc;
    }
}
