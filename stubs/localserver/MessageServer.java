/*
 * Local stand-in for the message (notification) server that melreRen.tools.message.MessageRequester
 * posts JSON to, at {domain}/{service}/{method}; point the app at it with the system property
 * broker.msg.url (http://127.0.0.1:PORT). It tells the four requests apart by their bodies (the
 * fields RequestBuilder puts in them), whatever the path:
 *   update token   {Token, MachineNo, [Account] ...}  keeps the device's token, answers its Guid
 *   valid by adapter {Phone, Token, MachineNo, Password ...}  accepted only with the token last
 *                  registered for that device; answers Guid, Phone, RoleFlag
 *   send message   {SayPhone, Content, UniqueId ...}  kept in the sender's conversation (its inbox)
 *   get messages   {ToPhone, ChatID, MaxCount, ChatWay ...}  the messages pushed to ToPhone with
 *                  a chat id above ChatID, at most MaxCount, as "Chats"
 * Every answer carries errCode ("" = success) and errMsg. Messages reach a device through push(),
 * with the extra data the app reads off them (cmd 1000 price/volume alert, 2000 news; ServiceId, SymbolId).
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class MessageServer extends HttpStub {
    private static class Chat {
        long id;
        String content;
        String extra;
        Date time;
    }

    private final Map<String, List<Chat>> inbox = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> guids = new HashMap<>();
    private long nextChatId = 1;

    public MessageServer(int port) {
        super(port, "/");
    }

    /** Domain to put in broker.msg.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Pushes a message with its extra data (JSON text) to the device of phone; returns its chat id. */
    public synchronized long push(String phone, String extra, String content) {
        Chat c = new Chat();
        c.id = nextChatId++;
        c.content = content;
        c.extra = extra;
        c.time = new Date();
        inbox.computeIfAbsent(phone, k -> new ArrayList<>()).add(c);
        return c.id;
    }

    void handle(HttpExchange ex) throws IOException {
        JSONObject reply;
        int status = 200;
        try {
            JSONObject req = new JSONObject(read(ex.getRequestBody()));
            synchronized (this) {
                reply = answer(req);
            }
        } catch (JSONException e) {
            status = 400;
            reply = new JSONObject();
        }
        reply(ex, status, JSON, reply.toString());
    }

    private JSONObject answer(JSONObject req) throws JSONException {
        if (req.has("ChatID") && req.has("ToPhone")) {
            long after = Long.parseLong(req.optString("ChatID", "0"));
            int max = req.optInt("MaxCount", 1000);
            JSONArray chats = new JSONArray();
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd a hh:mm:ss", Locale.US);
            for (Chat c : inbox.getOrDefault(req.getString("ToPhone"), new ArrayList<>())) {
                if (c.id > after && chats.length() < max)
                    chats.put(new JSONObject().put("MessageID", c.id).put("ChatID", String.valueOf(c.id))
                            .put("Content", c.content).put("ExtraData", c.extra).put("DataTime", format.format(c.time)));
            }
            return ok().put("Chats", chats.toString());
        }
        if (req.has("Content") && req.has("SayPhone")) {
            push(req.getString("SayPhone"), "{}", req.getString("Content"));
            return ok().put("UniqueId", req.optInt("UniqueId"));
        }
        if (req.has("Password")) {
            String machine = req.optString("MachineNo");
            String token = tokens.get(machine);
            if (token == null || !token.equals(req.optString("Token")))
                return error("401", "device token not registered");
            return ok().put("Guid", guids.get(machine)).put("Phone", req.optString("Phone")).put("RoleFlag", 0);
        }
        if (req.has("Token") && req.has("MachineNo")) {
            String machine = req.getString("MachineNo");
            String token = req.optString("Token");
            if (token.isEmpty())
                return error("400", "empty token");
            tokens.put(machine, token);
            if (!guids.containsKey(machine))
                guids.put(machine, UUID.randomUUID().toString());
            return ok().put("Guid", guids.get(machine));
        }
        return error("404", "unknown request");
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errCode", "").put("errMsg", "");
    }

    private static JSONObject error(String code, String msg) throws JSONException {
        return new JSONObject().put("errCode", code).put("errMsg", msg);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /** Usage: MessageServer [port]; runs until killed. */
    public static void main(String[] args) throws IOException {
        MessageServer s = new MessageServer(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        s.start();
        System.out.println("Message server on " + s.getUrl());
    }
}
