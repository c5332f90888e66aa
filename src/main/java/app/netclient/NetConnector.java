/*
 * Connects a client in two stages: a plain socket to the NM host sends a framed key request inside
 * an HTTP POST and reads back the PS address and payload key, then that link closes and a PS
 * socket (TLS when configured) sends a framed init message and reads the reply carrying the
 * client's real IP. Each step after connectNm is called directly by the one before, so the
 * handshake runs on the calling thread. The state field is set to 1, 4 and 5 as the stages
 * advance, and to 0 or 3 when the NM or PS socket closes. Results reach the listener as numeric
 * event codes.
 */
package app.netclient;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLContext;

import app.net.client.ConnectionListener;
import util.log.Logger;

class NetConnector {
    /**
     * Caps PS attempts per NM answer: reconnect gives up once retryCount reaches this, so with 2
     * there is one try on psPort and one on psAltPort.
     */
    private static int maxRetries = 2;
    /**
     * Holds the payload cipher keyed from the NM reply; it is reset before each init write and
     * fills inbox on receive.
     */
    public PacketChannel channel;
    private Socket nmSocket;
    private NmReader nmReader;
    /**
     * Bound to the PS output stream in connectPs, so sendRaw frames, including NetManager's DC
     * commands, go over the PS socket.
     */
    public PacketSender sender;
    private PsReader psReader;
    public DataOutputStream psOut;
    private int nmPort = 443;
    private String groupName = null;
    private int psPort = 443;
    private int psAltPort = 6214;
    /**
     * Counts PS connect attempts; zeroed on each good NM reply, and its parity picks the port for
     * the next retry.
     */
    private int retryCount = 0;
    private String clientName = null;
    /**
     * Stays empty until a PS init reply holds bytes between the markers parseRealIp looks for.
     */
    private String realIp = "";
    private boolean useTls = false;
    private long sendCount = 0;
    public long totalRead = 0;
    private long readCount = 0;
    public long totalWritten = 0;
    public DataInputStream nmIn = null;
    private DataOutputStream nmOut = null;
    public DataInputStream psIn = null;
    private PsKeepAlive psKeepAlive = null;
    /**
     * Public, so other classes can set it; toPublicState folds it into 0, 1 or 2 for callers.
     */
    public int state = 0;
    private String nmHost = null;
    private String psHost = null;
    private Socket psSocket = null;
    private ConnectionListener listener = null;
    /**
     * One buffer shared by every readInbox call; disconnectAll clears it.
     */
    private ReceiveBuffer inbox = null;

    public NetConnector() {
        this.sender = new PacketSender();
        this.channel = new PacketChannel();
        this.inbox = new ReceiveBuffer();
    }

    /**
     * Takes the client's address from the PS init reply: the text starts after the last byte 14,
     * 13 or 12 and ends before the last byte 16. For example, a 13 at index 3 and a 16 at index 10
     * give the six bytes at 4..9, each read as a char from 0 to 255. With no 16, or a 16 before
     * the start marker, the length is not positive and realIp keeps its earlier value.
     */
    private void parseRealIp(ByteArrayInputStream byarIn) {
        if (byarIn == null) {
            Logger.error("RDLog", "byarIn 是空的");
            return;
        }
        int len = byarIn.available();
        byte[] b = new byte[len];
        char[] ac = new char[len];
        byarIn.read(b, 0, len);
        int iCnt = 0;
        int iStartIP = 0;
        int iEndIP = 0;
        for (int i = 0; i < len; i++) {
            ac[i] = (char) (b[i] & 255);
            if (ac[i] == 14 || ac[i] == '\r' || ac[i] == '\f') {
                iStartIP = i + 1;
            }
            if (ac[i] == 16) {
                iEndIP = i;
            }
        }
        int iIPLen = iEndIP - iStartIP;
        if (iIPLen > 0) {
            char[] msgData = new char[iIPLen];
            for (int i = iStartIP; i < iEndIP; i++) {
                msgData[iCnt] = ac[i];
                iCnt++;
            }
            this.realIp = new String(msgData);
            Logger.info("RDLog", "[m_sUserRealIP]" + this.realIp + "[iIPLen]" + iIPLen);
        }
    }

    /**
     * Opens the PS socket on psPort, or on psAltPort when usePort0 is true, starts the reader and
     * hands off to sendPsInit. The state-4 guard blocks a new attempt while one is marked in
     * progress, so a retry must first move state off 4, as closePs does. Socket failures map to
     * listener codes 11 to 16 and then go to reconnect.
     */
    @SuppressLint({"TrulyRandom"})
    private void connectPs(boolean usePort0) {
        int ecode;
        if (4 != this.state) {
            this.state = 4;
            this.retryCount++;
            notifyListener(20);
            try {
                if (this.useTls) {
                    SSLContext ctx = SSLContext.getInstance("TLS");
                    // The default context comes ready with the platform's default keys and trust,
                    // so no init call is needed before taking its socket factory.
                    if (Build.VERSION.SDK_INT >= 9) {
                        ctx = SSLContext.getDefault();
                    }
                    this.psSocket = ctx.getSocketFactory().createSocket();
                } else {
                    this.psSocket = new Socket();
                }
                // The 5 s read timeout covers the init exchange; onPsInit raises it to 90 s once
                // the link is up.
                this.psSocket.setSoTimeout(5000);
                InetSocketAddress server = null;
                if (!usePort0) {
                    server = new InetSocketAddress(this.psHost, this.psPort);
                } else {
                    server = new InetSocketAddress(this.psHost, this.psAltPort);
                }
                Logger.info("RDLog", "Connecting to PS with PSIP : \"" + this.psHost + "\" and PSPort : \"" + server.getPort() + "\"");
                this.psSocket.connect(server, 5000);
                this.psIn = new DataInputStream(this.psSocket.getInputStream());
                this.psOut = new DataOutputStream(this.psSocket.getOutputStream());
                this.sender.setOutput(this.psOut);
                // Both workers are built before the init write, but only the reader starts here;
                // the keep-alive starts in onPsInit after the reply.
                this.psReader = new PsReader(this);
                this.psKeepAlive = new PsKeepAlive(this);
                this.psReader.start();
                if (this.psSocket.isConnected()) {
                    Logger.info("RDLog", "PS Connecting");
                    sendPsInit();
                    return;
                }
                Logger.info("RDLog", "PS Connect failed");
                reconnect();
            } catch (SocketException e) {
                Logger.exception("RDLog", e);
                if (e instanceof PortUnreachableException) {
                    ecode = 12;
                } else if (e instanceof BindException) {
                    ecode = 13;
                } else if (e instanceof ConnectException) {
                    ecode = 14;
                } else if (e instanceof NoRouteToHostException) {
                    ecode = 15;
                } else {
                    ecode = 11;
                }
                notifyListener(ecode);
                reconnect();
            } catch (SocketTimeoutException e) {
                Logger.exception("RDLog", e);
                notifyListener(16);
                reconnect();
            } catch (Exception e) {
                Logger.exception("RDLog", e);
                notifyListener(11);
                reconnect();
            }
        }
    }

    /**
     * Builds one frame: marker byte 0x99 (write keeps the low 8 bits of -103), the flag,
     * ByteUtil.checksum over the first payloadSize bytes, the size, then the payload. It copies
     * the frame to the start of dest and returns its length; dest must be at least that long or
     * arraycopy throws, which is why callers pass a 71696-byte buffer.
     */
    private int encodeFrame(byte[] dest, byte[] payload, int payloadSize, byte flag) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        bout.write(-103);
        bout.write(flag);
        ByteUtil.writeInt(bout, (int) ByteUtil.checksum(payload, 0, payloadSize));
        ByteUtil.writeUInt32(bout, payloadSize);
        bout.write(payload, 0, payloadSize);
        byte[] msg = bout.toByteArray();
        System.arraycopy(msg, 0, dest, 0, msg.length);
        return msg.length;
    }

    /**
     * Flags the NM reader to stop and releases the socket and streams; the finally block nulls the
     * fields even when a close throws. state drops to 0 only when a socket existed.
     */
    private void closeNm() {
        NmReader nmReader = this.nmReader;
        if (nmReader != null) {
            nmReader.running = false;
            this.nmReader = null;
        }
        if (this.nmSocket != null) {
            this.state = 0;
            try {
                if (this.nmIn != null) {
                    this.nmIn.close();
                }
                if (this.nmOut != null) {
                    this.nmOut.close();
                }
                this.nmSocket.close();
            } catch (Exception e) {
                Logger.exception("RDLog", e);
            } finally {
                this.nmIn = null;
                this.nmOut = null;
                this.nmSocket = null;
            }
            Logger.info("RDLog", "Disconnect to NM");
        }
    }

    /**
     * Same teardown for the PS side. Because disconnectAll runs this after closeNm, state ends at
     * 3 whenever a PS socket was open, and readInbox then returns -5 without reading.
     */
    private void closePs() {
        PsKeepAlive psKeepAlive = this.psKeepAlive;
        if (psKeepAlive != null) {
            psKeepAlive.running = false;
            this.psKeepAlive = null;
        }
        PsReader psReader = this.psReader;
        if (psReader != null) {
            psReader.running = false;
            this.psReader = null;
        }
        if (this.psSocket != null) {
            this.state = 3;
            try {
                if (this.psIn != null) {
                    this.psIn.close();
                }
                if (this.psOut != null) {
                    this.psOut.close();
                }
                this.psSocket.close();
            } catch (Exception e) {
                Logger.exception("RDLog", e);
            } finally {
                this.psIn = null;
                this.psOut = null;
                this.psSocket = null;
            }
            Logger.info("RDLog", "Disconnect to PS");
        }
    }

    /**
     * Maps 0 and 3 to 0, 1 and 4 to 1, 2 and 5 to 2, and any other value to 0; NetManager requires
     * 2 before sending DC commands.
     */
    private int toPublicState() {
        int i = this.state;
        if (i == 0 || i == 3) {
            return 0;
        }
        if (i != 1 && i != 4) {
            if (i == 2 || i == 5) {
                return 2;
            }
            return 0;
        }
        return 1;
    }

    /**
     * Waits up to 8 s for the NM reply. dcType 1 is the success path: the PS address and key are
     * read, both links close and the first PS attempt starts with retryCount reset. Any other
     * dcType is followed by an error code, logged with a reason; that path, a timeout and an empty
     * read all end in disconnectAll and listener code 1.
     */
    private void handleNmInitResp() {
        String reason;
        if (readInbox(this.inbox, 8000L) > 0) {
            byte[] buf = this.inbox.data;
            ByteArrayInputStream ms = new ByteArrayInputStream(buf, 0, buf.length);
            int msgCode = ByteUtil.readMsgCode(ms);
            int dcType = ByteUtil.readByte(ms);
            // 1011: client name resolving response
            if (msgCode != 1011) {
                Logger.info("RDLog", "Recvd unknown msg " + msgCode + " from NM! suppose to be ClientNameResolvingRespMsg!");
            }
            if (1 == dcType) {
                long psIpLong = ByteUtil.readUInt32(ms);
                this.psHost = IpCodec.toIpString(psIpLong);
                Logger.info("RDLog", "Receive PS info from NM with PSIP in 'long' : \"" + psIpLong + "\", in 'String' : \"" + this.psHost + "\"");
                // Two ints and a flag byte follow the PS address. The ints are the payload key
                // (both 0: plain), and the string is present only when the flag is 1.
                this.channel.cipher.setKey(ByteUtil.readInt(ms), ByteUtil.readInt(ms));
                byte isAllowed = ByteUtil.readByte(ms);
                if (1 == Byte.valueOf(isAllowed).byteValue()) {
                    String LiveTalkActive = ByteUtil.readString(ms);
                    Logger.info("RDLog", LiveTalkActive);
                }
                // Closing the NM socket here sets state to 0, which lets connectPs past its
                // state-4 guard.
                disconnectAll();
                this.retryCount = 0;
                // When NM was reached on the alternate PS port, that port is tried first: nmPort
                // 6214, psPort 443 and psAltPort 6214 become psPort 6214 and psAltPort 443.
                if (this.nmPort == this.psAltPort) {
                    this.psAltPort = this.psPort;
                    this.psPort = this.nmPort;
                }
                connectPs(false);
                return;
            }
            int ecode = ByteUtil.readInt(ms);
            switch (ecode) {
                case -997:
                    reason = "NM response Max DC capacity reached!";
                    break;
                case -996:
                    reason = "Incorrect PS GroupName!";
                    break;
                case -995:
                    reason = "No running PS in the provided PSGroup!";
                    break;
                default:
                    reason = "Init to NM failed! reason unknown :" + ecode;
                    break;
            }
            Logger.info("RDLog", reason);
        }
        disconnectAll();
        notifyListener(1);
    }

    /**
     * Reads the PS init reply for up to 8 s and takes the real IP from it. A timeout is only
     * logged: state still becomes 5, the read timeout goes to 90 s, the keep-alive starts and
     * listener code 21 is sent.
     */
    private void onPsInit() {
        int len = readInbox(this.inbox, 8000L);
        if (len <= 0) {
            Logger.error("RDLog", "handlePSInitResp TimeOut" + len);
        }
        if (len > 0) {
            byte[] buf = this.inbox.data;
            ByteArrayInputStream inner = new ByteArrayInputStream(buf, 0, buf.length);
            parseRealIp(inner);
        }
        try {
            this.psSocket.setSoTimeout(90000);
        } catch (SocketException e) {
            Logger.exception("RDLog", e);
        }
        this.state = 5;
        this.psKeepAlive.start();
        Logger.info("RDLog", "PS Connected!!!!!!");
        notifyListener(21);
    }

    /**
     * With TLS on, or once retryCount reaches maxRetries, both links close. Otherwise the parity
     * of retryCount picks the port: after the first attempt retryCount is 1, so the retry uses
     * psAltPort; after that it is 2, and with maxRetries 2 everything closes.
     */
    private void reconnect() {
        if (this.useTls || maxRetries <= this.retryCount) {
            disconnectAll();
            return;
        }
        closePs();
        connectPs(this.retryCount % 2 != 0);
    }

    /**
     * Once state is 3 (PS closed) this returns -5 without reading; otherwise it returns
     * channel.receive's result and counts positive ones.
     */
    private int readInbox(ReceiveBuffer inbox, long timeoutMs) {
        if (this.state != 3) {
            int ret = this.channel.receive(inbox, timeoutMs);
            if (ret > 0) {
                this.readCount++;
            }
            return ret;
        }
        return -5;
    }

    /**
     * Builds the PS init body: code 10008, the client name, the local socket address as a 32-bit
     * value and two zero bytes. The body is framed with flag 0, prefixed by an HTTP POST header
     * whose Content-Length is the frame length, written to the PS stream, and the reply is read
     * through onPsInit.
     */
    private void sendPsInit() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // PS init message code
        ByteUtil.writeInt(bout, 10008);
        ByteUtil.writeString(bout, this.clientName);
        String IPAddress = this.psSocket.getLocalAddress().toString();
        // InetAddress.toString gives the host name, '/', then the literal address, so dropping the
        // first character leaves the bare address when the host name part is empty.
        String LocalIP = IPAddress.substring(1, IPAddress.toString().length());
        long IPBit = 0;
        try {
            // If conversion fails, IPBit stays 0, the listener gets code 11, and the message is
            // still sent.
            IPBit = IpCodec.toIpLong(LocalIP);
        } catch (Exception e) {
            Logger.error("RDLog", "e=" + e.toString());
            Logger.exception("RDLog", e);
            notifyListener(11);
        }
        ByteUtil.writeUInt32(bout, IPBit);
        ByteUtil.writeByte(bout, (byte) 0);
        ByteUtil.writeByte(bout, (byte) 0);
        byte[] msgBody = bout.toByteArray();
        int bodyLen = msgBody.length;
        // Body plus frame header must fit in this buffer.
        byte[] msgTmp = new byte[71696];
        int msgLen = encodeFrame(msgTmp, msgBody, bodyLen, (byte) 0);
        byte[] msg = new byte[msgLen];
        for (int i = 0; i < msgLen; i++) {
            msg[i] = (byte) (msgTmp[i] & 255);
        }
        String psInitHeader = String.format("POST / HTTP/1.1\r\nContent-Type: text/plain\r\nUser-Agent: ExampleNetV1\r\nContent-Length: %d\r\nConnection: keep-alive\r\n\r\n", Integer.valueOf(msg.length));
        byte[] psInitHeaderByte = psInitHeader.getBytes();
        byte[] PsInit = new byte[msg.length + psInitHeaderByte.length];
        System.arraycopy(psInitHeaderByte, 0, PsInit, 0, psInitHeaderByte.length);
        System.arraycopy(msg, 0, PsInit, psInitHeaderByte.length, msg.length);
        this.channel.reset(0);
        try {
            // A failed write only raises code 11; onPsInit still runs and waits out its timeout.
            this.psOut.write(PsInit, 0, PsInit.length);
        } catch (Exception e) {
            Logger.error("RDLog", "e=" + e.toString());
            Logger.exception("RDLog", e);
            notifyListener(11);
        }
        // encodeFrame writes at least the marker and flag, so msgLen is positive here and onPsInit
        // runs.
        if (msgLen > 0) {
            onPsInit();
        }
    }

    /**
     * Sends the NM request: code 6, the literal "NewDCDKey" and the group name, framed and wrapped
     * in the same HTTP POST header as the PS init, then reads the answer through handleNmInitResp.
     * A write failure raises code 1, but the reply is still awaited.
     */
    private void sendDcKeyRequest() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // DC key request message code
        ByteUtil.writeInt(bout, 6);
        ByteUtil.writeString(bout, "NewDCDKey");
        ByteUtil.writeString(bout, this.groupName);
        byte[] msgBody = bout.toByteArray();
        int bodyLen = msgBody.length;
        byte[] msgTmp = new byte[71696];
        int msgLen = encodeFrame(msgTmp, msgBody, bodyLen, (byte) 0);
        byte[] msg = new byte[msgLen];
        for (int i = 0; i < msgLen; i++) {
            msg[i] = (byte) (msgTmp[i] & 255);
        }
        String Header = String.format("POST / HTTP/1.1\r\nContent-Type: text/plain\r\nUser-Agent: ExampleNetV1\r\nContent-Length: %d\r\nConnection: keep-alive\r\n\r\n", Integer.valueOf(msg.length));
        byte[] HeaderByte = Header.getBytes();
        byte[] DcKey = new byte[msg.length + HeaderByte.length];
        System.arraycopy(HeaderByte, 0, DcKey, 0, HeaderByte.length);
        System.arraycopy(msg, 0, DcKey, HeaderByte.length, msg.length);
        try {
            this.channel.reset(0);
            this.nmOut.write(DcKey, 0, DcKey.length);
        } catch (Exception e) {
            Logger.exception("RDLog", e);
            notifyListener(1);
        }
        if (msgLen > 0) {
            handleNmInitResp();
        }
    }

    /**
     * Only stores the targets; no socket opens until connectNm, and useTls keeps its earlier
     * value. Always returns true.
     */
    boolean configure(String nmHost, int nmPort, String groupName, String clientName, int psPort, int psAltPort) {
        this.nmHost = nmHost;
        this.nmPort = nmPort;
        this.clientName = clientName;
        this.groupName = groupName;
        this.psPort = psPort;
        this.psAltPort = psAltPort;
        return true;
    }

    /**
     * Same as configure, but also sets useTls, which switches the PS socket to TLS and turns off
     * PS retries.
     */
    boolean configureTls(String nmHost, int nmPort, String groupName, String clientName, int psPort, int psAltPort, boolean useTls) {
        this.nmHost = nmHost;
        this.nmPort = nmPort;
        this.clientName = clientName;
        this.groupName = groupName;
        this.psPort = psPort;
        this.psAltPort = psAltPort;
        this.useTls = useTls;
        return true;
    }

    /**
     * Signals the PS reader and keep-alive to stop without clearing their fields, then lets
     * reconnect either retry the PS link on the next port or close everything.
     */
    protected void resetWorkers() {
        PsReader psReader = this.psReader;
        if (psReader != null) {
            psReader.running = false;
        }
        PsKeepAlive psKeepAlive = this.psKeepAlive;
        if (psKeepAlive != null) {
            psKeepAlive.running = false;
        }
        reconnect();
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    int getState() {
        return toPublicState();
    }

    void disconnectAll() {
        closeNm();
        closePs();
        this.inbox.clear();
    }

    /**
     * Returns Socket.getPort, the remote PS port, or 0 when there is no socket or it is not
     * connected.
     */
    public int getPsLocalPort() {
        Socket socket = this.psSocket;
        if (socket != null) {
            return socket.getPort();
        }
        return 0;
    }

    boolean isPsConnected() {
        Socket socket = this.psSocket;
        if (socket != null) {
            return socket.isConnected();
        }
        return false;
    }

    /**
     * Starts the full handshake only when state is 0 or 3; any other state returns true at once.
     * The NM socket is always plain, with an 8 s connect and read timeout, and socket failures map
     * to codes 1 to 6 and reset state to 0. The result is true when nmSocket is null or connected,
     * so a finished handshake, which nulls nmSocket, also yields true.
     */
    boolean connectNm() {
        if (this.state != 0 && this.state != 3) {
            return true;
        }
        disconnectAll();
        try {
            Logger.info("RDLog", "Connecting to NM " + this.nmHost + ":" + this.nmPort);
            notifyListener(10);
            this.nmSocket = new Socket();
            this.nmSocket.setSoTimeout(8000);
            this.nmSocket.connect(new InetSocketAddress(this.nmHost, this.nmPort), 8000);
            this.nmIn = new DataInputStream(this.nmSocket.getInputStream());
            this.nmOut = new DataOutputStream(this.nmSocket.getOutputStream());
            this.nmReader = new NmReader(this);
            // Without this, a state left at 3 by an earlier PS close would make readInbox return
            // -5, and the NM reply would never be read.
            this.state = 1;
            this.nmReader.start();
            sendDcKeyRequest();
        } catch (SocketException e) {
            this.state = 0;
            Logger.exception("RDLog", e);
            int ecode = 1;
            if (e instanceof PortUnreachableException) {
                ecode = 2;
            } else if (e instanceof BindException) {
                ecode = 3;
            } else if (e instanceof ConnectException) {
                ecode = 4;
            } else if (e instanceof NoRouteToHostException) {
                ecode = 5;
            }
            notifyListener(ecode);
        } catch (SocketTimeoutException e) {
            this.state = 0;
            Logger.exception("RDLog", e);
            notifyListener(6);
        } catch (Exception e) {
            this.state = 0;
            Logger.exception("RDLog", e);
            notifyListener(1);
        }
        Socket socket = this.nmSocket;
        return socket == null || socket.isConnected();
    }

    /**
     * Only in state 5: clears pkt.length, polls the inbox with a 0 ms timeout, and returns
     * channel.decode's result when data arrived, else 0. Any other state returns 8 and leaves pkt
     * untouched.
     */
    int receivePacket(Packet pkt) {
        if (this.state == 5) {
            pkt.length = 0;
            int ret = 0;
            long waitMs = 0;
            int len = readInbox(this.inbox, waitMs);
            if (len > 0) {
                ret = this.channel.decode(this.inbox, pkt);
            }
            return ret;
        }
        return 8;
    }

    public String getPsHost() {
        return this.psHost;
    }

    public String getRealIp() {
        return this.realIp;
    }

    /**
     * Returns the frame length whatever sender.send reports; only sendCount reflects a positive
     * send.
     */
    int sendRaw(byte[] payload, int payloadSize, byte flag) {
        byte[] msgTmp = new byte[71696];
        int ret = encodeFrame(msgTmp, payload, payloadSize, flag);
        if (this.sender.send(msgTmp, ret) > 0) {
            this.sendCount++;
        }
        return ret;
    }

    /**
     * Returns -2 when no PS socket is connected, and otherwise 0 whether or not the frame was
     * sent. Body layout: message code, an int 0, the low byte of dstProductId twice, dstName, a
     * zero byte, dataLen, then the data.
     */
    int sendPacket(int dstProductId, String dstName, byte[] dataIn, int dataLen, boolean encrypt, boolean ttlResponse) {
        if (!isPsConnected()) {
            return -2;
        }
        // 10001: send data packet, 10044: send data packet without TTL response
        int sendMsgCode = !ttlResponse ? 10001 : 10044;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ByteUtil.writeInt(bout, sendMsgCode);
        ByteUtil.writeInt(bout, 0);
        // Only the low 8 bits survive: dstProductId 300 becomes 44.
        int productByte = (byte) dstProductId & 0xff;
        bout.write(productByte);
        bout.write(productByte);
        ByteUtil.writeString(bout, dstName);
        bout.write(0);
        // dataLen must not exceed dataIn.length or arraycopy throws. encrypt gets the copy, not
        // the caller's array, and flag 2 marks the frame as encrypted; without a key from NM the
        // frame stays plain.
        byte[] data = new byte[dataIn.length];
        System.arraycopy(dataIn, 0, data, 0, dataLen);
        byte flag = 0;
        if (encrypt && this.channel.cipher.hasKey()) {
            flag = 2;
            this.channel.cipher.encrypt(data, dataLen);
        }
        ByteUtil.writeUInt32(bout, dataLen);
        bout.write(data, 0, dataLen);
        byte[] msgBody = bout.toByteArray();
        sendRaw(msgBody, msgBody.length, flag);
        return 0;
    }

    /**
     * Every event goes out with category 1 and the given code; with no listener set it is only
     * logged.
     */
    public void notifyListener(int type) {
        ConnectionListener connectionListener = this.listener;
        if (connectionListener != null) {
            connectionListener.onConnectionEvent(1, type);
        } else {
            Logger.info("RDLog", "The interface is null");
        }
    }
}
