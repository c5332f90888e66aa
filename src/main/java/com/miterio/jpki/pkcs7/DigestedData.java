/*
 * A sequence of version, digest algorithm, nested ContentInfo and digest octets, read and written
 * in that fixed order with no optional parts. The nested ContentInfo is parsed through its own
 * readContent, so the content-type identifier inside it chooses its body type.
 */
package com.miterio.jpki.pkcs7;

import com.miterio.jpki.asn1.Asn1Tag;
import com.miterio.jpki.asn1.Asn1OutputStream;
import com.miterio.jpki.asn1.Asn1Sequence;
import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1Integer;
import com.miterio.jpki.asn1.Asn1OctetString;
import com.miterio.jpki.pkix.AlgorithmIdentifier;

import java.io.IOException;

public final class DigestedData extends Asn1Sequence {

    private Asn1Integer version;

    private AlgorithmIdentifier digestAlgorithm;

    private ContentInfo contentInfo;

    private Asn1OctetString digest;

    public DigestedData(Asn1Tag tag, Asn1InputStream input) {
        super(tag, input, Asn1Sequence.TAG);
    }

    @Override
    protected void readContent(Asn1InputStream input) {
        version = new Asn1Integer(input);
        digestAlgorithm = new AlgorithmIdentifier(input);
        contentInfo = new ContentInfo(input);
        digest = new Asn1OctetString(input);
    }

    @Override
    public void encodeContent(Asn1OutputStream out) throws IOException {
        version.encode(out);
        digestAlgorithm.encode(out);
        contentInfo.encode(out);
        digest.encode(out);
    }
}
