/*
 * Parses an X.509 certificate, PEM or bare Base64 DER, with java.security on each call and returns
 * its dates as yyyyMMddHHmmss, upper-case hex serial or subject; failures give an empty string,
 * with the exception text kept for getLastError.
 */
package pki.cert.util.impl;

// Stand-in for the certificate utility of the vendor's closed PKI SDK, which cannot be had. Written
// from the project's callers (telbeVik.format.UserCert.CertResponseParser); reads the certificate
// with java.security.

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

public class X509CertUtil implements com.miterio.jpki.b.CertificateReader {

    private String lastError = "";

    @Override
    public String getNotAfterString(String x509) {
        X509Certificate cert = parse(x509);
        return cert == null ? "" : format(cert.getNotAfter());
    }

    @Override
    public String getNotBeforeString(String x509) {
        X509Certificate cert = parse(x509);
        return cert == null ? "" : format(cert.getNotBefore());
    }

    @Override
    public String getSerialNumber(String x509) {
        X509Certificate cert = parse(x509);
        return cert == null ? "" : cert.getSerialNumber().toString(16).toUpperCase(Locale.US);
    }

    @Override
    public String getSubject(String x509) {
        X509Certificate cert = parse(x509);
        return cert == null ? "" : cert.getSubjectX500Principal().getName();
    }

    @Override
    public String getLastError() {
        return lastError;
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }

    private X509Certificate parse(String x509) {
        lastError = "";
        try {
            return readCertificate(x509);
        } catch (Exception e) {
            lastError = e.toString();
            return null;
        }
    }

    /** PEM text or bare Base64 DER */
    public static X509Certificate readCertificate(String x509) throws Exception {
        byte[] bytes = x509.contains("-----BEGIN")
                ? x509.getBytes(StandardCharsets.US_ASCII)
                : Base64.getMimeDecoder().decode(x509);
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(bytes));
    }
}
