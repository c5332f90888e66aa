package com.miterio.jpki.asn1;

import java.io.IOException;

/**
 * A DER value. encode writes it under its own tag, encodeWithTag under an implicit tag in place of
 * its own, encodeTagged wrapped in an explicit tag.
 */
public abstract class Asn1Object {

    abstract Asn1Tag getTag();

    public abstract void encodeContent(Asn1OutputStream out) throws IOException;

    public void encode(Asn1OutputStream out) throws IOException {
        encodeWithTag(out, getTag());
    }

    public void encodeWithTag(Asn1OutputStream out, Asn1Tag tag) throws IOException {
        Asn1OutputStream contents = new Asn1OutputStream();
        encodeContent(contents);
        out.writeElement(tag, getTag().isConstructed(), contents.toByteArray());
    }

    public void encodeTagged(Asn1OutputStream out, Asn1Tag tag) throws IOException {
        Asn1OutputStream inner = new Asn1OutputStream();
        encode(inner);
        out.writeElement(tag, true, inner.toByteArray());
    }
}
