package com.miterio.jpki.attributes;

import com.miterio.jpki.asn1.Asn1Any;
import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1Object;
import com.miterio.jpki.asn1.Asn1Set;
import com.miterio.jpki.asn1.Asn1Tag;

/**
 * SET OF Attribute under an implicit tag (a signer's authenticated or unauthenticated
 * attributes); each attribute is kept as read.
 */
public final class ContentPart extends Asn1Set {

    public ContentPart(Asn1InputStream input, Asn1Tag tag) {
        super(input, tag);
    }

    @Override
    protected Asn1Object createElement(Asn1InputStream input) {
        return new Asn1Any(input);
    }
}
