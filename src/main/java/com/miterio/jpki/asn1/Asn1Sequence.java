package com.miterio.jpki.asn1;

/**
 * A SEQUENCE read field by field by readContent. Fields left over after readContent are an error.
 */
public abstract class Asn1Sequence extends Asn1Object {

    public static final Asn1Tag TAG = new Asn1Tag(0, true, 16);

    protected Asn1Sequence() {
    }

    /**
     * tag is the sequence's own tag, or an implicit tag in its place.
     */
    protected Asn1Sequence(Asn1InputStream input, Asn1Tag tag) {
        Asn1InputStream contents = input.readContents(tag);
        readContent(contents);
        contents.expectEnd();
    }

    /**
     * Reads the sequence from inside an explicit wrapper tag.
     */
    protected Asn1Sequence(Asn1Tag explicitTag, Asn1InputStream input, Asn1Tag tag) {
        this(input.readContents(explicitTag), tag);
    }

    protected abstract void readContent(Asn1InputStream input);

    protected boolean isEmpty(Asn1InputStream input) {
        return input.isEmpty();
    }

    @Override
    Asn1Tag getTag() {
        return TAG;
    }
}
