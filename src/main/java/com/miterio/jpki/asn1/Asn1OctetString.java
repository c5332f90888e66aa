/*
 * An OCTET STRING (universal tag 4) of raw bytes, readable under its own tag, under an implicit
 * tag that replaces it, or nested inside an explicit wrapper; encoding writes the bytes as they
 * are.
 */
package com.miterio.jpki.asn1;

public final class Asn1OctetString extends Asn1Object {

    private static final Asn1Tag TAG = new Asn1Tag(0, false, 4);

    private final byte[] value;

    public Asn1OctetString(Asn1InputStream input) {
        this(input, TAG);
    }

    /**
     * Reads an octet string under an implicit tag.
     */
    public Asn1OctetString(Asn1InputStream input, Asn1Tag tag) {
        value = input.readContents(tag).readRemaining();
    }

    /**
     * Reads an octet string inside an explicit wrapper tag.
     */
    public Asn1OctetString(Asn1Tag explicitTag, Asn1InputStream input) {
        Asn1InputStream wrapped = input.readContents(explicitTag);
        value = wrapped.readContents(TAG).readRemaining();
        // The wrapper must hold exactly the one OCTET STRING; expectEnd rejects any trailing
        // bytes.
        wrapped.expectEnd();
    }

    public Asn1OctetString(byte[] value) {
        // Cloned, so later changes to the caller's array do not alter the value.
        this.value = value.clone();
    }

    @Override
    Asn1Tag getTag() {
        return TAG;
    }

    @Override
    public void encodeContent(Asn1OutputStream out) {
        out.write(value, 0, value.length);
    }
}
