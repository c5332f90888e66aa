/*
 * An INTEGER (universal tag 2) held as a BigInteger, read from DER contents as big-endian two's
 * complement and written back with BigInteger.toByteArray, which gives the minimal
 * two's-complement bytes.
 */
package com.miterio.jpki.asn1;

import java.math.BigInteger;

public final class Asn1Integer extends Asn1Object {

    private static final Asn1Tag TAG = new Asn1Tag(0, false, 2);

    private final BigInteger value;

    public Asn1Integer(Asn1InputStream input) {
        // Taken before reading, so the error below points at the element's header.
        int offset = input.getOffset();
        byte[] contents = input.readContents(TAG).readRemaining();
        // An INTEGER needs at least one content byte, and BigInteger would also reject an empty
        // array.
        if (contents.length == 0) {
            throw Asn1InputStream.fail("Empty INTEGER", offset);
        }
        value = new BigInteger(contents);
    }

    public Asn1Integer(int value) {
        this.value = BigInteger.valueOf(value);
    }

    public Asn1Integer(BigInteger value) {
        this.value = value;
    }

    @Override
    Asn1Tag getTag() {
        return TAG;
    }

    @Override
    public void encodeContent(Asn1OutputStream out) {
        byte[] bytes = value.toByteArray();
        out.write(bytes, 0, bytes.length);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Asn1Integer && value.equals(((Asn1Integer) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
