/*
 * An OBJECT IDENTIFIER (universal tag 6), converted between DER base-128 arcs and the dotted
 * ObjectId from OidRegistry. Reading decodes the arcs into a dotted string and looks it up;
 * encoding splits that dotted string back into arcs. getCached shares one instance per ObjectId
 * for values built in code, under the class lock.
 */
package com.miterio.jpki.asn1;

import com.miterio.jpki.oid.ObjectId;
import com.miterio.jpki.oid.OidRegistry;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public final class Asn1ObjectIdentifier extends Asn1Object {

    private static final Asn1Tag TAG = new Asn1Tag(0, false, 6);

    private static final Map<ObjectId, Asn1ObjectIdentifier> cache = new HashMap<>();

    private final ObjectId value;

    public Asn1ObjectIdentifier(Asn1InputStream input) {
        int offset = input.getOffset();
        byte[] contents = input.readContents(TAG).readRemaining();
        // The last byte must have its continuation bit clear, or the final arc would be
        // unfinished.
        if (contents.length == 0 || (contents[contents.length - 1] & 0x80) != 0) {
            throw Asn1InputStream.fail("Malformed OBJECT IDENTIFIER", offset);
        }
        StringBuilder id = new StringBuilder();
        long arc = 0;
        for (byte b : contents) {
            // Checked before the shift, so arc << 7 cannot overflow a long.
            if (arc > (Long.MAX_VALUE >> 7)) {
                throw Asn1InputStream.fail("OBJECT IDENTIFIER arc too large", offset);
            }
            arc = (arc << 7) | (b & 0x7F);
            if ((b & 0x80) != 0) {
                continue;
            }
            if (id.length() == 0) {
                // The first encoded arc packs two arcs: below 80, first = arc / 40 (42 gives 1.2);
                // from 80 up, the first arc is 2 and the second is arc - 80 (100 gives 2.20).
                int first = arc < 80 ? (int) (arc / 40) : 2;
                id.append(first).append('.').append(arc - 40L * first);
            } else {
                id.append('.').append(arc);
            }
            // Reset so the next byte starts a new arc.
            arc = 0;
        }
        value = OidRegistry.lookup(id.toString());
    }

    private Asn1ObjectIdentifier(ObjectId value) {
        this.value = value;
    }

    public static synchronized Asn1ObjectIdentifier getCached(ObjectId oid) {
        Asn1ObjectIdentifier identifier = cache.get(oid);
        if (identifier == null) {
            identifier = new Asn1ObjectIdentifier(oid);
            cache.put(oid, identifier);
        }
        return identifier;
    }

    public ObjectId getValue() {
        return value;
    }

    @Override
    Asn1Tag getTag() {
        return TAG;
    }

    @Override
    public void encodeContent(Asn1OutputStream out) {
        String[] arcs = value.getId().split("\\.");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The inverse of reading: the first two arcs combine as first * 40 + second, so 1.2 is
        // written as the single arc 42.
        writeArc(bytes, Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            writeArc(bytes, Long.parseLong(arcs[i]));
        }
        byte[] encoded = bytes.toByteArray();
        out.write(encoded, 0, encoded.length);
    }

    private static void writeArc(ByteArrayOutputStream out, long arc) {
        // Finds the highest 7-bit group with a set bit by stepping down from bit 63 in sevens,
        // then writes the groups high to low with bit 8 set on all but the last; 840 gives 0x86
        // 0x48, and 0 gives a single 0x00.
        int shift = 63;
        while (shift > 0 && (arc >>> shift) == 0) {
            shift -= 7;
        }
        for (; shift > 0; shift -= 7) {
            out.write((int) ((arc >>> shift) & 0x7F) | 0x80);
        }
        out.write((int) (arc & 0x7F));
    }
}
