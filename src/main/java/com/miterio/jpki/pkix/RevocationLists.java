package com.miterio.jpki.pkix;

import com.miterio.jpki.asn1.Asn1Any;
import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1Object;
import com.miterio.jpki.asn1.Asn1Set;
import com.miterio.jpki.asn1.Asn1Tag;

/**
 * SET OF CertificateRevocationList under an implicit tag; each list is kept as read.
 */
public final class RevocationLists extends Asn1Set {

    public RevocationLists(Asn1InputStream input, Asn1Tag tag) {
        super(input, tag);
    }

    @Override
    protected Asn1Object createElement(Asn1InputStream input) {
        return new Asn1Any(input);
    }
}
