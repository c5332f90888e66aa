package com.miterio.jpki.b;

/**
 * Reads fields of an X.509 certificate given as PEM or Base64 DER text. Each call returns "" on
 * failure and leaves the reason for getLastError().
 */
public interface CertificateReader {

    /** notAfter as yyyyMMddHHmmss */
    String getNotAfterString(String x509);

    /** notBefore as yyyyMMddHHmmss */
    String getNotBeforeString(String x509);

    /** serial number in upper-case hex */
    String getSerialNumber(String x509);

    /** subject distinguished name */
    String getSubject(String x509);

    /** error text of the last call, "" when it succeeded */
    String getLastError();
}
