/*
 * Holds one DER element as its tag and raw content bytes, read either from a stream or from a
 * standalone array, and writes them back unchanged through Asn1Object.encode. Only the contents
 * are stored, so encoding rebuilds the header from the saved tag, and the constructed bit comes
 * from that tag through getTag.
 */
package com.miterio.jpki.asn1;

import java.util.Arrays;

/**
 * Any one DER element kept as read (certificates, names, attributes, algorithm parameters).
 */
public final class Asn1Any extends Asn1Object {

    private final Asn1Tag tag;
    private final byte[] contents;

    public Asn1Any(Asn1InputStream input) {
        // peekTag leaves the position where it was, so readContents reads the same header again
        // and its tag check always passes.
        tag = input.peekTag();
        contents = input.readContents(tag).readRemaining();
    }

    /**
     * der must hold exactly one element.
     */
    public Asn1Any(byte[] der) {
        Asn1InputStream input = new Asn1InputStream(der);
        tag = input.peekTag();
        contents = input.readContents(tag).readRemaining();
        // Fails with a parse error if any bytes follow the first element.
        input.expectEnd();
    }

    @Override
    Asn1Tag getTag() {
        return tag;
    }

    @Override
    public void encodeContent(Asn1OutputStream out) {
        out.write(contents, 0, contents.length);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Asn1Any)) {
            return false;
        }
        Asn1Any other = (Asn1Any) o;
        // matches compares only class and number, so the constructed flag is compared separately.
        return tag.matches(other.tag) && tag.isConstructed() == other.tag.isConstructed()
                && Arrays.equals(contents, other.contents);
    }

    @Override
    public int hashCode() {
        // Only the tag number enters the hash; this stays consistent with equals, which also
        // requires equal numbers.
        return tag.getNumber() * 31 + Arrays.hashCode(contents);
    }
}
