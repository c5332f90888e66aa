/*
 * Local stand-in for the query server (QS) that app.account.PermissionChecker posts to when the
 * system property broker.qs.url points at it (http://127.0.0.1:PORT/qs). It answers
 * POST ?CHANNEL=M&SYSVER=<api level>&DATETIME=yyyyMMddHHmmss with
 *   {"root":{"Allow":"Y","Msg":"<trading host>","Announce":"<announcement>"}}
 * where Msg names the trading gateway the app should connect to (the local trading stub, a
 * constructor parameter). Allow is "N" (and no Msg) when the device's API level is below the
 * minimum or DATETIME is more than a day off the server clock. Other methods
 * get 405, a request without CHANNEL=M 400.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public class QueryServer {
    private static final long MAX_CLOCK_SKEW_MS = 24L * 3600 * 1000;

    private final String tradeHost;
    private final int minSdk;
    private volatile String announce = "";
    private HttpServer server;
    private int port;

    public QueryServer(int port, String tradeHost, int minSdk) {
        this.port = port;
        this.tradeHost = tradeHost;
        this.minSdk = minSdk;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/qs", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** URL to put in broker.qs.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + port + "/qs";
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    private void handle(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            reply(ex, 405, "");
            return;
        }
        Map<String, String> q = FdcServer.query(ex.getRequestURI().getRawQuery());
        if (!"M".equals(q.get("CHANNEL"))) {
            reply(ex, 400, "");
            return;
        }
        JSONObject root = new JSONObject();
        try {
            if (sdk(q.get("SYSVER")) >= minSdk && clockOk(q.get("DATETIME"))) {
                root.put("Allow", "Y").put("Msg", tradeHost).put("Announce", announce);
            } else {
                root.put("Allow", "N");
            }
            reply(ex, 200, new JSONObject().put("root", root).toString());
        } catch (JSONException e) {
            reply(ex, 500, "");
        }
    }

    private static int sdk(String sysver) {
        try {
            return Integer.parseInt(sysver);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean clockOk(String datetime) {
        if (datetime == null)
            return false;
        try {
            long t = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(datetime).getTime();
            return Math.abs(System.currentTimeMillis() - t) <= MAX_CLOCK_SKEW_MS;
        } catch (ParseException e) {
            return false;
        }
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Usage: QueryServer [port] [tradeHost] [minSdk]; runs until killed. */
    public static void main(String[] args) throws IOException {
        QueryServer s = new QueryServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "127.0.0.1", args.length > 2 ? Integer.parseInt(args[2]) : 21);
        s.start();
        System.out.println("Query server on " + s.getUrl());
    }
}
