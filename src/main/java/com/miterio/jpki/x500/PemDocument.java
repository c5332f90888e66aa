/*
 * Parses a SEQUENCE into a list of opaque Asn1Any elements, writes those same elements back in the
 * order they were read, and compares or hashes two instances by that list alone.
 */
package com.miterio.jpki.x500;

import com.miterio.jpki.asn1.Asn1Any;
import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1OutputStream;
import com.miterio.jpki.asn1.Asn1Sequence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An X.500 distinguished name: the sequence of relative names, each kept as read. Two names are
 * equal when their encodings are.
 */
public final class PemDocument extends Asn1Sequence {

    private List<Asn1Any> relativeNames;

    public PemDocument(Asn1InputStream input) {
        super(input, Asn1Sequence.TAG);
    }

    @Override
    protected void readContent(Asn1InputStream input) {
        // A new list is made on each read, so reading again replaces the earlier elements instead
        // of appending to them.
        relativeNames = new ArrayList<>();
        while (!isEmpty(input)) {
            relativeNames.add(new Asn1Any(input));
        }
    }

    @Override
    public void encodeContent(Asn1OutputStream out) throws IOException {
        for (Asn1Any name : relativeNames) {
            // Elements are written in the order readContent added them.
            name.encode(out);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Only the element lists are compared; null or any other type gives false.
        return o instanceof PemDocument && relativeNames.equals(((PemDocument) o).relativeNames);
    }

    @Override
    public int hashCode() {
        return relativeNames.hashCode();
    }
}
