/*
 * What the local HTTP stand-ins (query, FDC, message and statement-signature servers) share: one
 * context served on 127.0.0.1, started and stopped, and an answer with a body of a given type.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

abstract class HttpStub {
    static final String JSON = "application/json; charset=utf-8";

    private final String context;
    private HttpServer server;
    int port;

    HttpStub(int port, String context) {
        this.port = port;
        this.context = context;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(context, this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    abstract void handle(HttpExchange ex) throws IOException;

    /** Sends status and body (none when empty) as content type. */
    static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
