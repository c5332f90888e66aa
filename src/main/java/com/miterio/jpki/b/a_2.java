package com.miterio.jpki.b;

/**
 * Reads fields of an X.509 certificate given as PEM or Base64 DER text. Each call returns "" on
 * failure and leaves the reason for j().
 */
public interface a_2 {

    /** notAfter as yyyyMMddHHmmss */
    String b(String x509);

    /** notBefore as yyyyMMddHHmmss */
    String d(String x509);

    /** serial number in upper-case hex */
    String e(String x509);

    /** subject distinguished name */
    String f(String x509);

    /** error text of the last call, "" when it succeeded */
    String j();
}
