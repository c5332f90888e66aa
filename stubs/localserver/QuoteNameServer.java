package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Local stand-in for the quote name server (NM), on 127.0.0.1 only. It answers the client's
 * HTTP-wrapped DC key request (code 6, "NewDCDKey" + group name) with code 1011: dcType 1, the
 * push server's IPv4 address as a number, a zero key (plain frames) and no text; an unknown
 * group gets dcType 0 and error -996. Then it closes the connection, as the client expects.
 * Run: java localserver.QuoteNameServer [nmPort] [psPort]  (also starts a QuotePushServer). The app
 * takes the push server on its fixed backup port 6214 (BkManagerImpl.connect) and this server at
 * BrokerSettings' KEY_NMHost (127.0.0.1) and KEY_NMSocketMainPort (the nmPort, default 7443).
 */
public class QuoteNameServer {
    private final ServerSocket server;
    private final String group;
    private final String psAddress;
    private volatile boolean running = true;

    public QuoteNameServer(int port, String group, String psAddress) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.group = group;
        this.psAddress = psAddress;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void start() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try (Socket s = server.accept()) {
                        s.setSoTimeout(8000);
                        answer(s.getInputStream(), s.getOutputStream());
                    } catch (IOException e) {
                        // next client
                    }
                }
            }
        }, "QuoteNameServer");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException e) {
            // closing
        }
    }

    private void answer(InputStream in, OutputStream out) throws IOException {
        byte[] req = QuotePushServer.readFrame(in);
        if (req == null) {
            return;
        }
        QuotePushServer.Reader r = new QuotePushServer.Reader(req);
        int code = r.int32();
        String text = new String(req, 4, req.length - 4, "Big5");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        QuotePushServer.int32(b, 1011);
        if (code == 6 && text.equals("NewDCDKey" + group)) {
            b.write(1);
            String[] o = psAddress.split("\\.");
            long ip = 0;
            for (String p : o) {
                ip = (ip << 8) | Integer.parseInt(p);
            }
            QuotePushServer.int32(b, (int) ip);
            QuotePushServer.int32(b, 0);
            QuotePushServer.int32(b, 0);
            b.write(0);
        } else {
            b.write(0);
            QuotePushServer.int32(b, -996);
        }
        out.write(QuotePushServer.frame(b.toByteArray()));
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        int nmPort = args.length > 0 ? Integer.parseInt(args[0]) : 7443;
        int psPort = args.length > 1 ? Integer.parseInt(args[1]) : 6214;
        QuotePushServer ps = new QuotePushServer(psPort, 3000);
        ps.addUser("demo", "demo");
        ps.addSymbol((byte) 1, "2330", "台積電", 600.00);
        ps.addSymbol((byte) 1, "2317", "鴻海", 105.50);
        ps.start();
        QuoteNameServer nm = new QuoteNameServer(nmPort, "PS", "127.0.0.1");
        nm.start();
        System.out.println("quote NM on 127.0.0.1:" + nm.getPort() + ", PS on 127.0.0.1:" + ps.getPort());
        Thread.currentThread().join();
    }
}
