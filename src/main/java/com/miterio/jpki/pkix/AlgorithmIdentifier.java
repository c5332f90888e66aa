/*
 * An AlgorithmIdentifier SEQUENCE: an algorithm OID followed by optional parameters kept as a raw
 * element. Reading goes through Asn1Sequence, which calls readContent and then requires the
 * contents to be used up; building from an ObjectId uses the shared cached OID and a DER NULL.
 */
package com.miterio.jpki.pkix;

import com.miterio.jpki.asn1.Asn1Any;
import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1ObjectIdentifier;
import com.miterio.jpki.asn1.Asn1OutputStream;
import com.miterio.jpki.asn1.Asn1Sequence;
import com.miterio.jpki.oid.ObjectId;

import java.io.IOException;

/**
 * An algorithm OID with optional parameters, kept as read.
 */
public final class AlgorithmIdentifier extends Asn1Sequence {

    /**
     * DER encoding of NULL: tag 5, length 0.
     */
    private static final byte[] NULL_PARAMETERS = {5, 0};

    private Asn1ObjectIdentifier algorithm;

    private Asn1Any parameters;

    public AlgorithmIdentifier(Asn1InputStream input) {
        super(input, Asn1Sequence.TAG);
    }

    /**
     * Builds the identifier with NULL parameters, as the RSA and SHA-2 identifiers carry them.
     */
    public AlgorithmIdentifier(ObjectId algorithm) {
        this.algorithm = Asn1ObjectIdentifier.getCached(algorithm);
        this.parameters = new Asn1Any(NULL_PARAMETERS);
    }

    @Override
    protected void readContent(Asn1InputStream input) {
        algorithm = new Asn1ObjectIdentifier(input);
        // When nothing follows the OID, parameters stays null and encodeContent writes the OID
        // alone.
        if (!isEmpty(input)) {
            // Only one element is read; anything after it fails the end check in Asn1Sequence.
            parameters = new Asn1Any(input);
        }
    }

    @Override
    public void encodeContent(Asn1OutputStream out) throws IOException {
        algorithm.encode(out);
        if (parameters != null) {
            parameters.encode(out);
        }
    }
}
