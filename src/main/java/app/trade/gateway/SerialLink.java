package app.trade.gateway;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import util.log.Logger;

/**
 * Frame link to the trading gateway over TCP (TLS when secure). Every frame, both ways, is
 * <pre>
 *   u8 type | int32 command id | u8 name length | name (ASCII) | int32 data length | data
 * </pre>
 * ints big-endian. Types: 'S' subscribe to (id, name), 'U' unsubscribe, 'D' data for (id, name).
 * The server delivers a data frame to each connection subscribed to its id and name.
 */
class SerialLink {
    static final int SUBSCRIBE = 'S';
    static final int UNSUBSCRIBE = 'U';
    static final int DATA = 'D';

    private Socket socket = null;
    private DataOutputStream out = null;
    private final LinkedBlockingQueue<Packet> received = new LinkedBlockingQueue<Packet>();
    // A frame too big for the caller's packet waits here for a bigger one.
    private Packet pending = null;
    private volatile boolean open = false;
    private int seq = 0;
    private long maxFrame = 8388608;
    private int chunkSize = 262144;

    // Caps the frame size and sets the socket buffer size.
    boolean configure(long bufferSize, long chunkSize) {
        this.maxFrame = bufferSize;
        this.chunkSize = (int) chunkSize;
        return true;
    }

    synchronized int connectTo(String host, int port, boolean secure) {
        disconnect();
        try {
            Socket s = secure ? SSLSocketFactory.getDefault().createSocket() : new Socket();
            s.setReceiveBufferSize(chunkSize);
            s.connect(new InetSocketAddress(host, port), 10000);
            s.setTcpNoDelay(true);
            socket = s;
            out = new DataOutputStream(s.getOutputStream());
            received.clear();
            pending = null;
            open = true;
            final DataInputStream in = new DataInputStream(s.getInputStream());
            Thread reader = new Thread("SerialLink") {
                @Override
                public void run() {
                    readFrames(in);
                }
            };
            reader.setDaemon(true);
            reader.start();
            return 0;
        } catch (IOException e) {
            Logger.warn("RDLOG", "SerialLink connect " + host + ":" + port + " " + e);
            return -11;
        }
    }

    private void readFrames(DataInputStream in) {
        try {
            while (open) {
                int type = in.readUnsignedByte();
                int id = in.readInt();
                byte[] name = new byte[in.readUnsignedByte()];
                in.readFully(name);
                int length = in.readInt();
                if (length < 0 || length > maxFrame) throw new IOException("frame length " + length);
                Packet packet = new Packet(length);
                in.readFully(packet.data);
                packet.length = length;
                packet.header.cmd = id;
                packet.header.channelName = new String(name, StandardCharsets.ISO_8859_1);
                if (type == DATA) received.add(packet);
            }
        } catch (IOException e) {
            if (open) Logger.warn("RDLOG", "SerialLink closed: " + e);
        }
        open = false;
    }

    boolean isOpen() {
        return open;
    }

    /**
     * Takes the next data frame into packet (header and data). Returns its length, 0 when none
     * arrived within a few milliseconds, -4 when packet is too small (the frame stays next) and
     * -11 when the connection is closed.
     */
    int receive(Packet packet) {
        Packet next = pending;
        pending = null;
        if (next == null) {
            try {
                next = received.poll(5, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return 0;
            }
        }
        if (next == null) return open ? 0 : -11;
        if (next.length > packet.data.length) {
            pending = next;
            return -4;
        }
        System.arraycopy(next.data, 0, packet.data, 0, next.length);
        packet.header.cmd = next.header.cmd;
        packet.header.channelName = next.header.channelName;
        return next.length;
    }

    // Sends a data frame; priority and timeout are accepted for the callers' sake, TCP orders frames anyway.
    int send(int id, String name, byte[] data, int length, int priority, int timeoutMs) {
        return write(DATA, id, name, data, length);
    }

    int setCommand(int id, String name) {
        return write(SUBSCRIBE, id, name, new byte[0], 0);
    }

    int addCommand(int id, String name) {
        return write(UNSUBSCRIBE, id, name, new byte[0], 0);
    }

    private synchronized int write(int type, int id, String name, byte[] data, int length) {
        if (!open) return -11;
        byte[] nameBytes = name.getBytes(StandardCharsets.ISO_8859_1);
        if (nameBytes.length > 255) return -2;
        try {
            out.writeByte(type);
            out.writeInt(id);
            out.writeByte(nameBytes.length);
            out.write(nameBytes);
            out.writeInt(length);
            out.write(data, 0, length);
            out.flush();
            return 0;
        } catch (IOException e) {
            disconnect();
            return -11;
        }
    }

    synchronized int nextSeq() {
        return ++seq;
    }

    // Drops what was received and closes the connection.
    void reset() {
        disconnect();
        received.clear();
        pending = null;
    }

    synchronized void disconnect() {
        open = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
            socket = null;
        }
    }

    String getConnectionId() {
        Socket s = socket;
        return s == null ? "" : s.getInetAddress().getHostAddress() + ":" + s.getPort();
    }
}
