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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public class QueryServer extends HttpStub {
    private static final long MAX_CLOCK_SKEW_MS = 24L * 3600 * 1000;

    private final String tradeHost;
    private final int minSdk;
    private volatile String announce = "";

    public QueryServer(int port, String tradeHost, int minSdk) {
        super(port, "/qs");
        this.tradeHost = tradeHost;
        this.minSdk = minSdk;
    }

    /** URL to put in broker.qs.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + port + "/qs";
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    void handle(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            reply(ex, 405, JSON, "");
            return;
        }
        Map<String, String> q = FdcServer.query(ex.getRequestURI().getRawQuery());
        if (!"M".equals(q.get("CHANNEL"))) {
            reply(ex, 400, JSON, "");
            return;
        }
        JSONObject root = new JSONObject();
        try {
            if (sdk(q.get("SYSVER")) >= minSdk && clockOk(q.get("DATETIME"))) {
                root.put("Allow", "Y").put("Msg", tradeHost).put("Announce", announce);
            } else {
                root.put("Allow", "N");
            }
            reply(ex, 200, JSON, new JSONObject().put("root", root).toString());
        } catch (JSONException e) {
            reply(ex, 500, JSON, "");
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

    /** Usage: QueryServer [port] [tradeHost] [minSdk]; runs until killed. */
    public static void main(String[] args) throws IOException {
        QueryServer s = new QueryServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "127.0.0.1", args.length > 2 ? Integer.parseInt(args[2]) : 21);
        s.start();
        System.out.println("Query server on " + s.getUrl());
    }
}
