/*
 * Reads or builds a SET whose elements are AlgorithmIdentifier values, leaving the SET's framing
 * to the Asn1Set base class.
 */
package com.miterio.jpki.pkix;

import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1Object;
import com.miterio.jpki.asn1.Asn1Set;

import java.util.List;

/**
 * SET OF AlgorithmIdentifier naming the digests the signers used.
 */
public final class DigestAlgorithmSet extends Asn1Set {

    public DigestAlgorithmSet(Asn1InputStream input) {
        super(input, Asn1Set.TAG);
    }

    public DigestAlgorithmSet(List<AlgorithmIdentifier> algorithms) {
        super(Asn1Set.TAG, algorithms);
    }

    @Override
    protected Asn1Object createElement(Asn1InputStream input) {
        // Each element read from the stream is parsed here, so every element of this set is an
        // AlgorithmIdentifier.
        return new AlgorithmIdentifier(input);
    }
}
