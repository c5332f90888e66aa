package com.miterio.jpki.asn1;

import java.io.IOException;

/**
 * Malformed or unexpected DER input. The message carries the stream offset where reading failed.
 */
public class Asn1ParseException extends IOException {

    public Asn1ParseException(String message, int offset) {
        super(message + " (offset " + offset + ")");
    }
}
