/*
 * A set whose elements are each parsed as EncryptedContentInfo. The list constructor builds the
 * set from elements that already exist, so it can be encoded.
 */
package com.miterio.jpki.pkcs7;

import com.miterio.jpki.asn1.Asn1Object;
import com.miterio.jpki.asn1.Asn1Set;
import com.miterio.jpki.asn1.Asn1InputStream;

import java.util.List;

public final class ContentSet extends Asn1Set {

    public ContentSet(Asn1InputStream input) {
        super(input, Asn1Set.TAG);
    }
    
    public ContentSet(List list) {
        super(Asn1Set.TAG, list);
    }

    @Override
    protected Asn1Object createElement(Asn1InputStream input) {
        return new EncryptedContentInfo(input);
    }
}
