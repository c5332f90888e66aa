/*
 * Keeps two process-wide, lazily built OkHttpClient instances. One uses the platform's default
 * trust store, and the other trusts only a single certificate read from a stream. Helpers enqueue
 * asynchronous GET and JSON POST calls on them. Timeouts are static fields, so the two-argument
 * constructor changes them for every user and drops both cached clients; the next getClient or
 * getCertClient call then rebuilds with the new values. If TLS setup throws, the error is logged
 * and the client is built from whatever the builder held before the failure.
 */
package httpRequester;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;

import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

public class HttpRequestClient {
    /**
     * The write timeout is also taken from readTimeoutMs; there is no separate write setting.
     */
    private static int connectTimeoutMs = 10000;
    private static int readTimeoutMs = 10000;

    private static OkHttpClient defaultClient = null;
    private static OkHttpClient certClient = null;

    public HttpRequestClient() {

    }

    /**
     * Discarding the cached clients is what makes the new timeouts take effect, because the
     * builders read these fields only when they build a client.
     */
    public HttpRequestClient(int connectTimeout, int readTimeout) {
        connectTimeoutMs = connectTimeout;
        readTimeoutMs = readTimeout;
        defaultClient = null;
        certClient = null;
    }

    public static OkHttpClient getClient() {

        if (null == defaultClient) {
            // Build the client with the configured timeouts
            OkHttpClient.Builder builder = (new OkHttpClient.Builder())
                    .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);

            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore selects the platform's default trust anchors; OkHttp needs the
                // first trust manager as an X509TrustManager alongside the socket factory.
                tmf.init((KeyStore) null);
                X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];

                TLSSocketFactory tlsSocketFactory = new TLSSocketFactory();
                builder.sslSocketFactory(tlsSocketFactory, trustManager);
                ConnectionSpec connectionSpec =
                        new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                                .tlsVersions(TlsVersion.TLS_1_2)
                                .build();

                // The fallbacks come after the TLS 1.2 spec. OkHttp only allows plain "http" URLs,
                // as FDCRequestUri.baseUrl builds, when CLEARTEXT is in this list.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(connectionSpec);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                builder.connectionSpecs(specs);
            } catch (Exception exc) {
                Logger.error("RDLog", "Error while setting TLS 1.2" + exc);
            }
            defaultClient = builder.build();
        }

        return defaultClient;

    }

    /**
     * The stream is read only on the first build; later calls close it unread. A different
     * certificate therefore has no effect until the timeout constructor clears certClient.
     */
    public static OkHttpClient getCertClient(InputStream trustedCertStream) {

        if (null == certClient) {
            // Build the client with the configured timeouts
            OkHttpClient.Builder builder = (new OkHttpClient.Builder())
                    .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);
            try {

                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                Certificate certificate;
                try {
                    certificate = certificateFactory.generateCertificate(trustedCertStream);
                } finally {
                    // Closing in finally releases the stream even when the certificate cannot be
                    // parsed.
                    trustedCertStream.close();
                }
                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with nulls creates an empty store, so the certificate stored under "ca"
                // is the only trust anchor.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", certificate);

                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);

                SSLContext sslContext = SSLContext.getInstance("TLS");
                // No key managers are given, so this context presents no client certificate.
                sslContext.init(null, tmf.getTrustManagers(), null);

                builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]);
                ConnectionSpec connectionSpec =
                        new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                                .tlsVersions(TlsVersion.TLS_1_2)
                                .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(connectionSpec);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                builder.connectionSpecs(specs);
            } catch (Exception exc) {
                Logger.error("RDLog", "Error while setting TLS 1.2" + exc);
            }
            certClient = builder.build();
        } else {
            try {
                trustedCertStream.close();
            } catch (IOException e) {
                Logger.exception("RDLog:", e);
            }
        }
        return certClient;
    }

    /**
     * The callback runs on an OkHttp thread once the call completes or fails.
     */
    public static void getWithCert(String url, InputStream trustedCertStream, Callback callback) {
        OkHttpClient client = HttpRequestClient.getCertClient(trustedCertStream);
        final Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(callback);
    }

    public static void postJson(String url, String json, Callback callback) {
        OkHttpClient client = HttpRequestClient.getClient();

        MediaType JSON
                = MediaType.parse("application/json;charset=utf-8");

        // This form takes the media type first and sends the string as UTF-8, matching the charset
        // in JSON.
        RequestBody body = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /**
     * OkHttp allows a body to be read only once, so it is read into a string, wrapped in a new
     * ResponseBody and parsed from that copy. An IO or JSON error is logged and makes the method
     * return null.
     */
    public JSONObject parseJson(Response response) {
        JSONObject object = null;
        try {
            ResponseBody newBody = ResponseBody.create(response.body().contentType(),
                    response.body().string());

            object = new JSONObject(newBody.string());

        } catch (IOException | JSONException e) {
            Logger.exception("RDLog:", e);
        }
        return object;
    }
}
