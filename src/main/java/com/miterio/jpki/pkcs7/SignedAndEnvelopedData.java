/*
 * A sequence of version, RecipientInfos, DigestAlgorithmSet and EncapsulatedContent, then optional
 * certificates and revocation lists, then a ContentSet of signer entries. Its layout follows
 * SignedData, but it adds the recipient set and holds an EncapsulatedContent instead of a nested
 * ContentInfo. It has only the stream constructor, so it is created only by parsing.
 */
package com.miterio.jpki.pkcs7;

import com.miterio.jpki.asn1.Asn1Tag;
import com.miterio.jpki.asn1.Asn1OutputStream;
import com.miterio.jpki.asn1.Asn1Sequence;
import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1Integer;
import com.miterio.jpki.cert.CertificateSet;
import com.miterio.jpki.pkix.DigestAlgorithmSet;
import com.miterio.jpki.pkix.RevocationLists;

import java.io.IOException;

public final class SignedAndEnvelopedData extends Asn1Sequence {

    private static final Asn1Tag explicitTag0 = new Asn1Tag(
            128, true,
            0);

    private static final Asn1Tag explicitTag1 = new Asn1Tag(
            128, true,
            1);

    private Asn1Integer version;

    private RecipientInfos recipientInfos;

    private DigestAlgorithmSet digestAlgorithms;

    private EncapsulatedContent encapsulatedContent;

    private CertificateSet certificates;

    private RevocationLists crls;

    private ContentSet signerInfos;

    public SignedAndEnvelopedData(Asn1Tag tag, Asn1InputStream input) {
        super(tag, input, Asn1Sequence.TAG);
    }

    @Override
    protected void readContent(Asn1InputStream input) {
        version = new Asn1Integer(input);
        recipientInfos = new RecipientInfos(input);
        digestAlgorithms = new DigestAlgorithmSet(input);
        encapsulatedContent = new EncapsulatedContent(input);
        // The optional sets are detected by tag number alone, tested in the order 0 then 1. This
        // lets revocation lists be present without certificates, and whatever follows is read as
        // the signer set.
        if (input.peekTag().getNumber() == explicitTag0.getNumber()) {
            certificates = new CertificateSet(input, explicitTag0);
        }
        if (input.peekTag().getNumber() == explicitTag1.getNumber()) {
            crls = new RevocationLists(input, explicitTag1);
        }
        signerInfos = new ContentSet(input);
    }

    @Override
    public void encodeContent(Asn1OutputStream out) throws IOException {
        version.encode(out);
        recipientInfos.encode(out);
        digestAlgorithms.encode(out);
        encapsulatedContent.encode(out);
        // Null optional sets are left out, which matches parsing, where a missing tag left them
        // null.
        if (certificates != null) {
            certificates.encodeWithTag(out, explicitTag0);
        }
        if (crls != null) {
            crls.encodeWithTag(out, explicitTag1);
        }
        signerInfos.encode(out);
    }
}
