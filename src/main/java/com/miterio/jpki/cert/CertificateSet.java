/*
 * A SET OF Certificate, either read under a given tag or built from X509Certificate objects
 * through their DER encodings, with each certificate wrapped as an Asn1Any. Both paths go through
 * Asn1Set, so encoding sorts the certificates' DER bytes.
 */
package com.miterio.jpki.cert;

import com.miterio.jpki.asn1.Asn1Any;
import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1Object;
import com.miterio.jpki.asn1.Asn1Set;
import com.miterio.jpki.asn1.Asn1Tag;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * SET OF Certificate under an implicit tag; each certificate is kept in its DER form.
 */
public final class CertificateSet extends Asn1Set {

    public CertificateSet(Asn1InputStream input, Asn1Tag tag) {
        super(input, tag);
    }

    public CertificateSet(List<X509Certificate> certificates) throws CertificateEncodingException {
        // A set built this way carries the universal SET tag.
        super(Asn1Set.TAG, encode(certificates));
    }

    private static List<Asn1Any> encode(List<X509Certificate> certificates) throws CertificateEncodingException {
        List<Asn1Any> encoded = new ArrayList<>();
        for (X509Certificate certificate : certificates) {
            // Asn1Any(byte[]) parses the tag and rejects trailing bytes, so each getEncoded result
            // must be a single element; encoding failures propagate as
            // CertificateEncodingException.
            encoded.add(new Asn1Any(certificate.getEncoded()));
        }
        return encoded;
    }

    @Override
    protected Asn1Object createElement(Asn1InputStream input) {
        return new Asn1Any(input);
    }
}
