/*
 * Sends one JSON body by POST and parses the JSON reply, optionally limiting TLS trust to
 * certificates the caller supplies. post opens the connection and, for an https address with a
 * non-null certificate array, installs a socket factory built by pinned before any request
 * setting. It then writes the body, checks the status and reads the whole reply into memory. The
 * finally block disconnects in every outcome, including the early null return and any exception.
 */
package app.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Posts a JSON object and reads the JSON reply. For an https address the server must present one
 * of the given certificates; with none given the system's trusted certificates apply.
 */
public class HttpsClient
{
    private static final int TIMEOUT_MS = 15000;

    /** The reply object, or null when the server answers with a status other than 200. */
    public static JSONObject post(String url, JSONObject body, InputStream[] certificates, Context context)
            throws IOException, JSONException, GeneralSecurityException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            // The socket factory must be in place before the connection opens, and getOutputStream
            // below opens it. A plain http address ignores the certificates. Only null keeps the
            // system trust; an empty array still goes through pinned.
            if (connection instanceof HttpsURLConnection && certificates != null)
                ((HttpsURLConnection) connection).setSSLSocketFactory(pinned(certificates).getSocketFactory());
            connection.setConnectTimeout(TIMEOUT_MS);
            // The read limit applies to each blocking read, not to the whole reply, so a long
            // reply may take more than 15 s in total.
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            // Without doOutput, getOutputStream would refuse to give a stream for the body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the stream ends the request body before the status is read.
            try (OutputStream output = connection.getOutputStream())
            {
                output.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200, including other 2xx codes, gives null rather than an exception.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            try (InputStream input = connection.getInputStream())
            {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = input.read(buffer)) > 0)
                    data.write(buffer, 0, n);
                // The body is decoded as UTF-8 as a whole; an empty body or one that is not a JSON
                // object throws JSONException.
                return new JSONObject(new String(data.toByteArray(), StandardCharsets.UTF_8));
            }
        }
        finally
        {
            connection.disconnect();
        }
    }

    private static SSLContext pinned(InputStream[] certificates) throws IOException, GeneralSecurityException
    {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null gives an empty store; setCertificateEntry would throw on a store that
        // was never loaded.
        keyStore.load(null, null);
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (int i = 0; i < certificates.length; i++)
        {
            try (InputStream input = certificates[i])
            {
                Certificate certificate = factory.generateCertificate(input);
                // Aliases are "server0", "server1" and so on by index, so no certificate replaces
                // another.
                keyStore.setCertificateEntry("server" + i, certificate);
            }
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; null randomness means the
        // default source.
        sslContext.init(null, trust.getTrustManagers(), null);
        return sslContext;
    }
}
