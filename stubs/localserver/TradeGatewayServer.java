/*
 * Local stand-in for the trading gateway (the "MOB" server the app reaches through
 * app.trade.gateway.TradeGateway). It speaks the frame link defined in
 * app.trade.gateway.SerialLink (u8 type 'S'/'U'/'D', int32 id, u8 name length, name, int32 data
 * length, data; big-endian), the session frames of DeviceSession (link login 0x21 -> 0xA1 status,
 * logout 0x22, service lookup on 1025) and routes each XML request on channel 107 to TradeBook,
 * which answers from the accounts, cash, positions and order book it keeps. Binds 127.0.0.1 only.
 * The client link always asks for TLS (TradeGateway enables it), so the stub serves TLS with the
 * self-signed key in stubs/localserver/trade-gateway.p12; the app's JVM trusts it through
 * -Djavax.net.ssl.trustStore=stubs/localserver/trade-gateway-trust.p12 (PKCS12, password changeit).
 * Run from the project root: java localserver.TradeGatewayServer [port]   (default 18060)
 */
package localserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TradeGatewayServer {
    static final int CHANNEL_107 = 34816;
    // Link login the gateway client uses (TradeGateway logs in as SGTP/SGTP).
    static final String LINK_ACCOUNT = "SGTP";
    static final String LINK_PASSWORD = "SGTP";
    // Services the lookup answers: name -> request command on channel 107 and request subject.
    static final String[][] SERVICES = {
            {"IWOW_TW_Login", "TWS.LOGIN"}, {"MBGW_LOGIN", "TWS.LOGIN"}, {"MBGW_TEST_ACC", "TWS.TESTACC"},
            {"IWOW_TW_STKORD", "TWS.STKORD"}, {"IWOW_TW_STKORDS", "TWS.STKORDS"}, {"IWOW_TW_FUTORD", "TWF.FUTORD"},
            {"MBGW_TWF_ORDER", "TWF.FUTORD"}, {"MBGW_SB_STKORD", "SB.STKORD"}, {"IWOW_TWS_STKORD", "TWS.QORD"},
            {"IWOW_TWS_STKTRD", "TWS.QTRD"}, {"IWOW_TWS_STKREST", "TWS.QREST"}, {"IWOW_TWS_STKCRDB", "TWS.QCRDB"},
            {"IWOW_BANK_BAL", "BANK.QBAL"}, {"VERSION_CTRL", "SYS.VERSION"}, {"BULLETIN_SRV", "SYS.BULLETIN"},
            {"CLOUD_SYSMBOL", "CLOUD.SYMBOL"}, {"MB_PUSHSERVICE", "PUSH.SETTING"}, {"MB_CASERVICE", "CA.SERVICE"},
            {"TWS_APPLYSTOCK", "TWS.APPLY"}, {"TWS_APPLYLIST", "TWS.APPLYLIST"},
            {"IWOW_TWF_FUTORD", "TWF.QORD"}, {"IWOW_TWF_FUTTRD", "TWF.QTRD"}, {"IWOW_TWF_MARGIN", "TWF.QMARGIN"},
            {"IWOW_TWF_FUTREST", "TWF.QREST"}, {"IWOW_TWF_OFFSETD", "TWF.QOFFSET"}, {"TWF_DEPOSITQ", "TWF.QDEPOSIT"},
            {"TWF_DEPOSITA", "TWF.DEPOSIT"}, {"TWF_COMMODITY", "TWF.COMMODITY"}, {"MBGW_SB_ORD", "SB.QORD"},
            {"MBGW_SB_TRD", "SB.QTRD"}, {"MBGW_STK_TRS", "SB.STKTRS"}, {"MBGW_SB_HORD", "SB.QHORD"},
            {"MBGW_SB_HTRD", "SB.QHTRD"}, {"MBGW_SB_BANKBAL", "SB.QBANK"}, {"MBGW_SB_REST", "SB.QREST"},
            {"MBGW_SB_RPRTLOSS", "SB.QRPRTLOSS"}, {"MBGW_SB_DETAIL", "SB.QDETAIL"}, {"MBGW_SB_DELIVERY", "SB.QDELIVERY"},
            {"MBGW_SB_STM", "SB.QSTM"}, {"MBGW_SB_WD", "SB.WD"}, {"MBGW_SB_ACCOUNT", "SB.ACCOUNT"},
            {"TWS_Unreal", "TWS.QUNREAL"}, {"TWS_RealPrtloss", "TWS.QREAL"}, {"TWS_MAINTAINR", "TWS.QMAINTAIN"},
            {"TWS_DELIVERY", "TWS.QDELIVERY"}, {"IWOW_TWS_ALERT", "TWS.QALERT"}, {"IWOW_TWS_STKSTM", "TWS.QSTM"},
    };

    private final TradeBook book;
    private final int requestedPort;
    private final String keystore;
    private ServerSocket server;
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();

    public TradeGatewayServer(TradeBook book, int port) {
        this(book, port, null);
    }

    // keystore: a PKCS12 file (password "changeit") to serve TLS, or null for plain TCP.
    public TradeGatewayServer(TradeBook book, int port, String keystore) {
        this.book = book;
        this.requestedPort = port;
        this.keystore = keystore;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18060;
        TradeGatewayServer s = new TradeGatewayServer(TradeBook.sample(), port, "stubs/localserver/trade-gateway.p12");
        s.start();
        System.out.println("trading gateway on 127.0.0.1:" + s.getPort());
        // The server threads are daemons; the stand-alone run lives until it is killed.
        Thread.currentThread().join();
    }

    public synchronized void start() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        if (keystore == null) {
            server = new ServerSocket(requestedPort, 50, local);
        } else {
            try {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                char[] pass = "changeit".toCharArray();
                try (InputStream in = new FileInputStream(keystore)) {
                    ks.load(in, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pass);
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), null, null);
                server = ctx.getServerSocketFactory().createServerSocket(requestedPort, 50, local);
            } catch (Exception e) {
                throw new IOException("TLS setup: " + e, e);
            }
        }
        Thread accept = new Thread("trade-accept") {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Conn c = new Conn(server.accept());
                        conns.add(c);
                        c.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignore) {
        }
        for (Conn c : conns) c.close();
        conns.clear();
    }

    // Delivers a data frame to every connection subscribed to (id, name).
    void publish(int id, String name, byte[] data) {
        for (Conn c : conns) {
            if (c.subscriptions.contains(id + "|" + name)) c.write(id, name, data);
        }
    }

    // Channel 107 reply route: "<channel>N</channel><subject>S</subject>" set by the client.
    // A query's route names "IWOW.prefix.appKey", the app instance; its answer goes to the per-request
    // subject the app subscribed, "REQ.prefix.bhno.cseq.appKey".
    void reply(String request, String xml) {
        int id = CHANNEL_107 + Integer.parseInt(TradeBook.tag(request, "channel"));
        String subject = TradeBook.tag(request, "subject");
        byte[] data = xml.getBytes(StandardCharsets.UTF_8);
        String[] parts = subject.split("\\.");
        if (parts.length == 3 && parts[0].equals("IWOW")) {
            subject = "REQ." + parts[1] + "." + TradeBook.tag(request, "bhno") + "." + TradeBook.tag(request, "cseq") + "." + parts[2];
        }
        publish(id, subject, data);
    }

    final class Conn extends Thread {
        final Socket socket;
        final Set<String> subscriptions = java.util.Collections.synchronizedSet(new HashSet<String>());
        DataOutputStream out;
        boolean loggedIn = false;

        Conn(Socket socket) {
            this.socket = socket;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                out = new DataOutputStream(socket.getOutputStream());
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int type = in.readUnsignedByte();
                    int id = in.readInt();
                    byte[] nameBytes = new byte[in.readUnsignedByte()];
                    in.readFully(nameBytes);
                    int length = in.readInt();
                    if (length < 0 || length > 8388608) throw new IOException("frame length " + length);
                    byte[] data = new byte[length];
                    in.readFully(data);
                    String name = new String(nameBytes, StandardCharsets.ISO_8859_1);
                    if (type == 'S') subscriptions.add(id + "|" + name);
                    else if (type == 'U') subscriptions.remove(id + "|" + name);
                    else if (type == 'D') onData(id, name, data);
                }
            } catch (IOException e) {
                // connection closed
            } finally {
                close();
                conns.remove(this);
            }
        }

        private void onData(int id, String name, byte[] data) {
            if (id == 1104 && "_CMD_ACC".equals(name) && data.length > 0) {
                if (data[0] == 0x21) onLinkLogin(data);
                else if (data[0] == 0x22) loggedIn = false;
            } else if (!loggedIn) {
                return;
            } else if (id == 1025 && "_DSP_00000".equals(name)) {
                onLookup(data);
            } else if (id >= CHANNEL_107 && id < 43008) {
                book.handle(TradeGatewayServer.this, new String(data, StandardCharsets.UTF_8));
            }
        }

        // 0x21 0x00 len acct len pwd len token len tag; answered on (1104, tag).
        private void onLinkLogin(byte[] data) {
            List<String> fields = new ArrayList<String>();
            int i = 2;
            while (fields.size() < 4 && i < data.length) {
                int len = data[i++] & 0xff;
                if (i + len > data.length) return;
                fields.add(new String(data, i, len, StandardCharsets.ISO_8859_1));
                i += len;
            }
            if (fields.size() < 4) return;
            byte status = 0;
            if (!LINK_ACCOUNT.equals(fields.get(0))) status = (byte) 0xFF;
            else if (!LINK_PASSWORD.equals(fields.get(1))) status = (byte) 0xFE;
            loggedIn = status == 0;
            write(1104, fields.get(3), new byte[]{(byte) 0xA1, status});
        }

        // len alias alias 0x02 0x01 int(0) name 0x00; answered on (1025, alias) with the service's
        // command id at 3, the 17-byte service name at 5, subject length at 22, subject from 23.
        private void onLookup(byte[] data) {
            int aliasLen = data[0] & 0xff;
            String alias = new String(data, 1, aliasLen, StandardCharsets.ISO_8859_1);
            int start = 1 + aliasLen + 6;
            int end = start;
            while (end < data.length && data[end] != 0) end++;
            String service = new String(data, start, end - start, StandardCharsets.ISO_8859_1);
            for (int s = 0; s < SERVICES.length; s++) {
                if (SERVICES[s][0].equals(service)) {
                    byte[] subject = SERVICES[s][1].getBytes(StandardCharsets.ISO_8859_1);
                    byte[] reply = new byte[23 + subject.length];
                    reply[0] = 2;
                    reply[1] = (byte) 0x81;
                    int cmd = CHANNEL_107 + 100 + 10 * s;
                    System.arraycopy(intBytes(cmd), 0, reply, 3, 4);
                    byte[] nameBytes = service.getBytes(StandardCharsets.ISO_8859_1);
                    System.arraycopy(nameBytes, 0, reply, 5, Math.min(17, nameBytes.length));
                    reply[22] = (byte) subject.length;
                    System.arraycopy(subject, 0, reply, 23, subject.length);
                    write(1025, alias, reply);
                    return;
                }
            }
        }

        synchronized void write(int id, String name, byte[] data) {
            try {
                byte[] nameBytes = name.getBytes(StandardCharsets.ISO_8859_1);
                out.writeByte('D');
                out.writeInt(id);
                out.writeByte(nameBytes.length);
                out.write(nameBytes);
                out.writeInt(data.length);
                out.write(data);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    private static byte[] intBytes(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
