/*
 * A sequence that serves as the element type of ContentSet. Parsing reads version, contentType and
 * algorithm. It then reads an optional ContentPart when the next tag number matches explicitTag0,
 * then unprotectedAttributes and contentEncryptionAlgorithm. Finally it reads an optional
 * ContentPart under explicitTag1 if input remains. encodeContent writes the fields in the same
 * order and skips either tagged part that is null, so a parsed instance encodes back in the order
 * it was read.
 */
package com.miterio.jpki.pkcs7;

import com.miterio.jpki.asn1.Asn1Tag;
import com.miterio.jpki.asn1.Asn1OutputStream;
import com.miterio.jpki.asn1.Asn1Sequence;
import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1Integer;
import com.miterio.jpki.asn1.Asn1OctetString;
import com.miterio.jpki.attributes.ContentPart;
import com.miterio.jpki.pkix.AlgorithmIdentifier;

import java.io.IOException;

public final class EncryptedContentInfo extends Asn1Sequence {
    
    private static final Asn1Tag explicitTag0 = new Asn1Tag(
            128, false,
            0);

    private static final Asn1Tag explicitTag1 = new Asn1Tag(
            128, false,
            1);
    
    private Asn1Integer version;
    
    private IssuerAndSerialNumber contentType;
    
    private ContentPart encryptedContent;
    
    /**
     * algorithm is read before the tag-0 part even though it is declared after it. The order in
     * readContent and encodeContent, not the field order, decides the layout.
     */
    private AlgorithmIdentifier algorithm;
    private AlgorithmIdentifier unprotectedAttributes;
    private Asn1OctetString contentEncryptionAlgorithm;
    private ContentPart encryptedContentPart;
    
    public EncryptedContentInfo(Asn1InputStream input) {
        super(input, Asn1Sequence.TAG);
    }

    // either tagged optional part may be null, and is then left out of the encoding
    public EncryptedContentInfo(int version, IssuerAndSerialNumber contentType, ContentPart encryptedContent,
            AlgorithmIdentifier algorithm, AlgorithmIdentifier unprotectedAttributes, byte[] contentEncryptionAlgorithm,
            ContentPart encryptedContentPart) {
        this.version = new Asn1Integer(version);
        this.contentType = contentType;
        this.encryptedContent = encryptedContent;
        this.algorithm = algorithm;
        this.unprotectedAttributes = unprotectedAttributes;
        // The raw bytes are wrapped as an octet string here, so encodeContent can write them the
        // same way as a parsed value.
        this.contentEncryptionAlgorithm = new Asn1OctetString(contentEncryptionAlgorithm);
        this.encryptedContentPart = encryptedContentPart;
    }

    @Override
    protected void readContent(Asn1InputStream input) {
        version = new Asn1Integer(input);
        contentType = new IssuerAndSerialNumber(input);
        algorithm = new AlgorithmIdentifier(input);
        // Only the tag number is compared, not the rest of the tag. Any element at this position
        // whose number matches explicitTag0 is taken as the tagged part; otherwise
        // encryptedContent stays null.
        if (input.peekTag().getNumber() == explicitTag0.getNumber()) {
            encryptedContent = new ContentPart(input, explicitTag0);
        }
        unprotectedAttributes = new AlgorithmIdentifier(input);
        contentEncryptionAlgorithm = new Asn1OctetString(input);
        // The tag-1 part must come last. It is read whenever input remains after the octet string,
        // without its tag being checked first.
        if (isEmpty(input)) {
            return;
        }
        encryptedContentPart = new ContentPart(input, explicitTag1);
    }

    @Override
    public void encodeContent(Asn1OutputStream out) throws IOException {
        version.encode(out);
        contentType.encode(out);
        algorithm.encode(out);
        if (encryptedContent != null) {
            encryptedContent.encodeWithTag(out, explicitTag0);
        }
        unprotectedAttributes.encode(out);
        contentEncryptionAlgorithm.encode(out);
        if (encryptedContentPart != null) {
            encryptedContentPart.encodeWithTag(out, explicitTag1);
        }
    }
}
