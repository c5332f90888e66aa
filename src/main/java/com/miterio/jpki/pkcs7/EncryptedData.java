/*
 * A sequence of a version integer followed by an EncapsulatedContent. It is parsed from a stream
 * under the tag that ContentInfo passes in, and written back in the same two-field order. Neither
 * field is optional.
 */
package com.miterio.jpki.pkcs7;

import com.miterio.jpki.asn1.Asn1Tag;
import com.miterio.jpki.asn1.Asn1OutputStream;
import com.miterio.jpki.asn1.Asn1Sequence;
import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1Integer;

import java.io.IOException;

public final class EncryptedData extends Asn1Sequence {

    private Asn1Integer version;

    private EncapsulatedContent encapsulatedContent;

    public EncryptedData(Asn1Tag tag, Asn1InputStream input) {
        super(tag, input, Asn1Sequence.TAG);
    }

    @Override
    protected void readContent(Asn1InputStream input) {
        version = new Asn1Integer(input);
        encapsulatedContent = new EncapsulatedContent(input);
    }

    @Override
    public void encodeContent(Asn1OutputStream out) throws IOException {
        version.encode(out);
        encapsulatedContent.encode(out);
    }
}
