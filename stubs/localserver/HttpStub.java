/*
 * What the local HTTP stand-ins (query, FDC, message, statement-signature and push-token servers)
 * share: one context served on 127.0.0.1 (HTTPS with a keystore), started and stopped, and an
 * answer with a body of a given type.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

abstract class HttpStub {
    static final String JSON = "application/json; charset=utf-8";

    private final String context;
    private HttpServer server;
    int port;
    // a PKCS12 file (password "changeit") to serve HTTPS with, or null for plain HTTP
    String keystore;

    HttpStub(int port, String context) {
        this.port = port;
        this.context = context;
    }

    public synchronized void start() throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        server = keystore == null ? HttpServer.create(address, 0) : HttpsServer.create(address, 0);
        if (keystore != null) {
            try (InputStream in = new FileInputStream(keystore)) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(in, "changeit".toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, "changeit".toCharArray());
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
                ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls));
            } catch (GeneralSecurityException e) {
                throw new IOException("TLS setup: " + e, e);
            }
        }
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
