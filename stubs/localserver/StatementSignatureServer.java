/*
 * Local stand-in for the e-statement signature API that app.statement.StatementSignatureLoader asks
 * after login (HTTP GET, JSON); point the app at it with the system property broker.sign.url
 * (http://127.0.0.1:PORT). It holds the statement in force (type and version, and the page where it
 * is signed) and the version each account last signed:
 *   /api/app/signature/latest?Account=ID   Data: [{StatementType_Id, Version}] of that account's
 *                                         last signature, [] if it has signed none
 *   /api/app/statementType/serviceId_auth  Data: {SignatureUrl, Info: [{StatementType_Id, PlanType_Id,
 *                                         ProcessType_Id, Version, Auth: [{ServiceId 31, BlockId, ItemId}]}]}
 * Every answer carries StatusCode ("0000") and Message. The app counts the statement as signed when
 * the two versions are equal. The SignatureUrl it names is the signing page (HTML, opened in the
 * app's web view): GET shows the statement in force; its form posts Account=ID, which records
 * that account's signature of the version in force.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StatementSignatureServer extends HttpStub {
    private final String statementType;
    private final String version;
    private final Map<String, String> signed = new HashMap<>(); // account -> version

    public StatementSignatureServer(int port, String statementType, String version) {
        super(port, "/");
        this.statementType = statementType;
        this.version = version;
    }

    /** Base to put in broker.sign.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The account's last signature: the statement version it signed. */
    public synchronized void setSigned(String account, String signedVersion) {
        signed.put(account, signedVersion);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        int status = 200;
        JSONObject reply = new JSONObject();
        try {
            reply.put("StatusCode", "0000").put("Message", "");
            if (path.endsWith("/api/app/signature/latest") && query != null && query.startsWith("Account=")) {
                reply.put("Data", latest(query.substring("Account=".length())));
            } else if (path.endsWith("/sign")) {
                String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String account = form.startsWith("Account=") ? URLDecoder.decode(form.substring(8), StandardCharsets.UTF_8) : null;
                if (account != null) setSigned(account, version);
                reply(ex, 200, "text/html; charset=utf-8", signPage(account));
                return;
            } else if (path.endsWith("/api/app/statementType/serviceId_auth")) {
                JSONObject info = new JSONObject().put("StatementType_Id", statementType).put("PlanType_Id", "1")
                        .put("ProcessType_Id", "1").put("Version", version)
                        .put("Auth", new JSONArray().put(new JSONObject().put("ServiceId", "31").put("BlockId", "1").put("ItemId", "1")));
                reply.put("Data", new JSONObject().put("SignatureUrl", getUrl() + "/sign?StatementType=" + statementType)
                        .put("Info", new JSONArray().put(info)));
            } else {
                status = 404;
                reply.put("StatusCode", "9999").put("Message", "no such api");
            }
        } catch (JSONException e) {
            status = 500;
        }
        reply(ex, status, JSON, reply.toString());
    }

    private synchronized String signPage(String account) {
        String state = account == null ? "" : "<p>" + account + ": " + (version.equals(signed.get(account)) ? "signed" : "not signed") + "</p>";
        return "<html><body><h3>Statement " + statementType + ", version " + version + "</h3>" + state
                + "<form method=\"post\"><input name=\"Account\"><input type=\"submit\" value=\"Sign\"></form></body></html>";
    }

    private synchronized JSONArray latest(String account) throws JSONException {
        JSONArray data = new JSONArray();
        String v = signed.get(account);
        if (v != null) data.put(new JSONObject().put("StatementType_Id", statementType).put("Version", v));
        return data;
    }
}
