/*
 * A SET OF whose elements a subclass builds one at a time from the contents through createElement,
 * or that is built from a ready list. Encoding writes every element to its own buffer, sorts the
 * encodings as unsigned byte strings and concatenates them, which gives the DER order.
 */
package com.miterio.jpki.asn1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A SET OF elements made by createElement. Encoding sorts the element encodings, as DER requires.
 */
public abstract class Asn1Set extends Asn1Object {

    public static final Asn1Tag TAG = new Asn1Tag(0, true, 17);

    private final Asn1Tag tag;
    private final List<Asn1Object> elements = new ArrayList<>();

    /**
     * tag is the set's own tag, or an implicit tag in its place.
     */
    protected Asn1Set(Asn1InputStream input, Asn1Tag tag) {
        // The read form reports the universal SET tag from getTag, whatever tag it was read under.
        this.tag = TAG;
        Asn1InputStream contents = input.readContents(tag);
        // Reads until the contents are used up; since the contents stream is bounded,
        // createElement cannot run past the set.
        while (!contents.isEmpty()) {
            elements.add(createElement(contents));
        }
    }

    /**
     * tag becomes both the encoding tag and getTag's result; each list entry must be an
     * Asn1Object, or the cast throws ClassCastException.
     */
    protected Asn1Set(Asn1Tag tag, List list) {
        this.tag = tag;
        for (Object element : list) {
            elements.add((Asn1Object) element);
        }
    }

    protected abstract Asn1Object createElement(Asn1InputStream input);

    @Override
    Asn1Tag getTag() {
        return tag;
    }

    @Override
    public void encodeContent(Asn1OutputStream out) throws IOException {
        byte[][] encodings = new byte[elements.size()][];
        for (int i = 0; i < encodings.length; i++) {
            Asn1OutputStream element = new Asn1OutputStream();
            elements.get(i).encode(element);
            encodings[i] = element.toByteArray();
        }
        // compareUnsigned orders byte by byte as unsigned values, and a shorter prefix sorts
        // first.
        Arrays.sort(encodings, Arrays::compareUnsigned);
        for (byte[] encoding : encodings) {
            out.write(encoding);
        }
    }
}
