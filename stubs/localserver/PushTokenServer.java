/*
 * Local stand-in for the mobile center that com.garvario.securities.mBroker.TokenRegistrar posts a
 * refreshed push token to (HTTPS POST .../MobileRqRp.svc/PostToken, JSON {UserId, Device, Token,
 * Channel, IDFA}); point the app at it with the system property broker.token.url
 * (https://127.0.0.1:PORT). It serves HTTPS with the self-signed key in
 * stubs/localserver/push-token.p12, whose certificate the app pins from its assets
 * (webap.mivenix.com.211231.cer, mapptest.mivenix.com.210311.cer). It keeps each user's last
 * registration and answers {UserId, SessionId (new per registration), MsgTxt, MsgNum ("0" = kept,
 * "1" = no token given)}.
 * Run from the project root: java localserver.PushTokenServer [port]   (default 8093)
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushTokenServer extends HttpStub {
    private final Map<String, JSONObject> registrations = new HashMap<>(); // UserId -> last request

    public PushTokenServer(int port) {
        super(port, "/");
        keystore = "stubs/localserver/push-token.p12";
    }

    public static void main(String[] args) throws Exception {
        PushTokenServer s = new PushTokenServer(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
        s.start();
        System.out.println("push token server on " + s.getUrl());
    }

    /** Base to put in broker.token.url. */
    public String getUrl() {
        return "https://127.0.0.1:" + port;
    }

    /** The last registration of userId (the request as posted), or null. */
    public synchronized JSONObject getRegistration(String userId) {
        return registrations.get(userId);
    }

    void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().endsWith("/MobileRqRp.svc/PostToken")) {
            reply(ex, 404, JSON, "");
            return;
        }
        try {
            JSONObject request = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String userId = request.optString("UserId");
            boolean kept = !request.optString("Token").isEmpty();
            if (kept) {
                synchronized (this) {
                    registrations.put(userId, request);
                }
            }
            reply(ex, 200, JSON, new JSONObject().put("UserId", userId).put("SessionId", UUID.randomUUID().toString())
                    .put("MsgTxt", kept ? "Token registered" : "No token").put("MsgNum", kept ? "0" : "1").toString());
        } catch (JSONException e) {
            reply(ex, 400, JSON, "");
        }
    }
}
