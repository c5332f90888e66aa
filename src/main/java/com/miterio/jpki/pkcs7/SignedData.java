/*
 * A sequence of version, digest algorithms, a nested ContentInfo, optional certificates and
 * revocation lists, and a ContentSet of signer entries. It is either parsed under the tag given by
 * ContentInfo, or assembled from parts and then wrapped by the ContentInfo(SignedData) constructor
 * for encoding. The nested ContentInfo chooses its own body from its content type, so signed data
 * can carry plain data or any other of the six content types inside.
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

public final class SignedData extends Asn1Sequence {

    private static final Asn1Tag explicitTag0 = new Asn1Tag(
            128, true,
            0);

    private static final Asn1Tag explicitTag1 = new Asn1Tag(
            128, true,
            1);

    private Asn1Integer version;

    private DigestAlgorithmSet digestAlgorithms;

    private ContentInfo encapsulatedContent;

    private CertificateSet certificates;

    private RevocationLists crls;

    private ContentSet signerInfos;

    public SignedData(Asn1Tag tag, Asn1InputStream input) {
        super(tag, input, Asn1Sequence.TAG);
    }
    
    // the version is always encoded as 1
    public SignedData(int version, DigestAlgorithmSet digestAlgorithms, ContentInfo encapsulatedContent,
            CertificateSet certificates, RevocationLists crls, ContentSet signerInfos) {
        this.version = new Asn1Integer(1);
        this.digestAlgorithms = digestAlgorithms;
        this.encapsulatedContent = encapsulatedContent;
        // certificates and crls may be null, and encodeContent then leaves them out.
        // digestAlgorithms, encapsulatedContent and signerInfos are encoded without a null check,
        // so they must be set.
        this.certificates = certificates;
        this.crls = crls;
        this.signerInfos = signerInfos;
    }

    @Override
    protected void readContent(Asn1InputStream input) {
        version = new Asn1Integer(input);
        digestAlgorithms = new DigestAlgorithmSet(input);
        encapsulatedContent = new ContentInfo(input);
        // Only the tag number of the next element is checked. Certificates are tried first, then
        // revocation lists, and anything else is left for the signer set.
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
        digestAlgorithms.encode(out);
        encapsulatedContent.encode(out);
        if (certificates != null) {
            certificates.encodeWithTag(out, explicitTag0);
        }
        if (crls != null) {
            crls.encodeWithTag(out, explicitTag1);
        }
        signerInfos.encode(out);
    }
}
