/*
 * A sequence of version, IssuerAndSerialNumber, algorithm identifier and octet string, all
 * required. readContent takes them from the stream in this order and encodeContent writes them
 * back the same way. RecipientInfos builds one of these for each set element.
 */
package com.miterio.jpki.pkcs7;

import com.miterio.jpki.asn1.Asn1OutputStream;
import com.miterio.jpki.asn1.Asn1Sequence;
import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1Integer;
import com.miterio.jpki.asn1.Asn1OctetString;
import com.miterio.jpki.pkix.AlgorithmIdentifier;

import java.io.IOException;

public final class RecipientInfo extends Asn1Sequence {

    private Asn1Integer version;

    private IssuerAndSerialNumber issuerAndSerialNumber;

    private AlgorithmIdentifier digestAlgorithm;

    private Asn1OctetString encryptedDigest;

    public RecipientInfo(Asn1InputStream input) {
        super(input, Asn1Sequence.TAG);
    }

    @Override
    protected void readContent(Asn1InputStream input) {
        version = new Asn1Integer(input);
        issuerAndSerialNumber = new IssuerAndSerialNumber(input);
        digestAlgorithm = new AlgorithmIdentifier(input);
        encryptedDigest = new Asn1OctetString(input);
    }

    @Override
    public void encodeContent(Asn1OutputStream out) throws IOException {
        version.encode(out);
        issuerAndSerialNumber.encode(out);
        digestAlgorithm.encode(out);
        encryptedDigest.encode(out);
    }
}
