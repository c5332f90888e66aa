/*
 * A sequence of an object identifier, an algorithm identifier and an optional octet string carried
 * under explicitTag0. EncryptedData, EnvelopedData and SignedAndEnvelopedData all use it as their
 * body.
 */
package com.miterio.jpki.pkcs7;

import com.miterio.jpki.asn1.Asn1Tag;
import com.miterio.jpki.asn1.Asn1OutputStream;
import com.miterio.jpki.asn1.Asn1Sequence;
import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1ObjectIdentifier;
import com.miterio.jpki.asn1.Asn1OctetString;
import com.miterio.jpki.pkix.AlgorithmIdentifier;

import java.io.IOException;

public final class EncapsulatedContent extends Asn1Sequence {

    private static final Asn1Tag explicitTag0 = new Asn1Tag(
            128, false,
            0);

    private Asn1ObjectIdentifier version;

    private AlgorithmIdentifier algorithm;

    private Asn1OctetString content;

    public EncapsulatedContent(Asn1InputStream input) {
        super(input, Asn1Sequence.TAG);
    }

    @Override
    protected void readContent(Asn1InputStream input) {
        version = new Asn1ObjectIdentifier(input);
        algorithm = new AlgorithmIdentifier(input);
        // the content is optional
        if (isEmpty(input)) {
            return;
        }
        // The octet string is read with explicitTag0 and written back by encodeWithTag with the
        // same tag, so a round trip keeps the tagging.
        content = new Asn1OctetString(input, explicitTag0);
    }

    @Override
    public void encodeContent(Asn1OutputStream out) throws IOException {
        version.encode(out);
        algorithm.encode(out);
        // A null content, which comes from a stream that ended after the algorithm, is left out
        // entirely rather than encoded as empty.
        if (content != null) {
            content.encodeWithTag(out, explicitTag0);
        }
    }
}
