/*
 * A sequence of version, RecipientInfos and EncapsulatedContent, built by ContentInfo under its
 * wrapper tag. Each field is required, and all three are read and encoded in that order.
 */
package com.miterio.jpki.pkcs7;

import com.miterio.jpki.asn1.Asn1Tag;
import com.miterio.jpki.asn1.Asn1OutputStream;
import com.miterio.jpki.asn1.Asn1Sequence;
import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1Integer;

import java.io.IOException;

public final class EnvelopedData extends Asn1Sequence {

    private Asn1Integer version;

    private RecipientInfos recipientInfos;

    private EncapsulatedContent encapsulatedContent;

    public EnvelopedData(Asn1Tag tag, Asn1InputStream input) {
        super(tag, input, Asn1Sequence.TAG);
    }

    @Override
    protected void readContent(Asn1InputStream input) {
        version = new Asn1Integer(input);
        // The recipient set reads each of its elements as a RecipientInfo, so the whole recipient
        // list is consumed before the encapsulated content starts.
        recipientInfos = new RecipientInfos(input);
        encapsulatedContent = new EncapsulatedContent(input);
    }

    @Override
    public void encodeContent(Asn1OutputStream out) throws IOException {
        version.encode(out);
        recipientInfos.encode(out);
        encapsulatedContent.encode(out);
    }
}
