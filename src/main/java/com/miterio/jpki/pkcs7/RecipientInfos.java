/*
 * A set whose elements createElement reads from the stream as RecipientInfo objects. It has no
 * list constructor, so it is built only by parsing.
 */
package com.miterio.jpki.pkcs7;

import com.miterio.jpki.asn1.Asn1Object;
import com.miterio.jpki.asn1.Asn1Set;
import com.miterio.jpki.asn1.Asn1InputStream;

public final class RecipientInfos extends Asn1Set {

    public RecipientInfos(Asn1InputStream input) {
        super(input, Asn1Set.TAG);
    }

    @Override
    protected Asn1Object createElement(Asn1InputStream input) {
        return new RecipientInfo(input);
    }
}
