/*
 * A sequence that pairs an issuer, read as a PemDocument, with a serial number integer. It can be
 * parsed from a stream or built from a BigInteger for encoding. Equality and hashing use both
 * fields, so instances can be compared by value or used as hash keys.
 */
package com.miterio.jpki.pkcs7;

import com.miterio.jpki.asn1.Asn1OutputStream;
import com.miterio.jpki.asn1.Asn1Sequence;
import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1Integer;
import com.miterio.jpki.x500.PemDocument;

import java.io.IOException;
import java.math.BigInteger;

public final class IssuerAndSerialNumber extends Asn1Sequence {

    private PemDocument issuer;

    private Asn1Integer serialNumber;

    public IssuerAndSerialNumber(Asn1InputStream input) {
        super(input, Asn1Sequence.TAG);
    }
    
    public IssuerAndSerialNumber(PemDocument issuer, BigInteger serialNumber) {
        this.issuer = issuer;
        this.serialNumber = new Asn1Integer(serialNumber);
    }

    @Override
    protected void readContent(Asn1InputStream input) {
        issuer = new PemDocument(input);
        serialNumber = new Asn1Integer(input);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof IssuerAndSerialNumber)) {
            return false;
        }
        IssuerAndSerialNumber other = (IssuerAndSerialNumber) o;
        // Both fields are dereferenced without null checks, so equals and hashCode require an
        // instance that was parsed, or built with a non-null issuer.
        if (!issuer.equals(other.issuer)) {
            return false;
        }
        if (!serialNumber.equals(other.serialNumber)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Summing the two component hashes keeps hashCode consistent with equals, because equal
        // instances have equal issuers and equal serial numbers.
        return issuer.hashCode() + serialNumber.hashCode();
    }

    @Override
    public void encodeContent(Asn1OutputStream out) throws IOException {
        issuer.encode(out);
        serialNumber.encode(out);
    }
}
