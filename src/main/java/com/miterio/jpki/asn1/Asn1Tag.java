package com.miterio.jpki.asn1;

/**
 * A DER identifier: class bits (0 universal, 64 application, 128 context, 192 private), the
 * constructed flag and the tag number. Tags match on class and number; the constructed bit of an
 * encoding comes from the value being written.
 */
public final class Asn1Tag {

    private final int tagClass;
    private final boolean constructed;
    private final int number;

    public Asn1Tag(int tagClass, boolean constructed, int number) {
        this.tagClass = tagClass;
        this.constructed = constructed;
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    int getTagClass() {
        return tagClass;
    }

    boolean isConstructed() {
        return constructed;
    }

    boolean matches(Asn1Tag other) {
        return tagClass == other.tagClass && number == other.number;
    }

    @Override
    public String toString() {
        return "[" + tagClass + (constructed ? " constructed " : " ") + number + "]";
    }
}
