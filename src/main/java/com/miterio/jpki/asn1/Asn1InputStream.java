/*
 * Parses DER headers (a tag and a definite length) from a byte array bounded by pos and an
 * exclusive end, and hands out child streams bounded to one element's contents. A caller usually
 * peeks a tag, calls readContents to consume the header and skip past the body, then reads the
 * child with readRemaining or nested readContents, and finishes with expectEnd. Every failure is
 * an Asn1ParseException carrying the offset, thrown unchecked through sneakyThrow.
 */
package com.miterio.jpki.asn1;

import java.util.Arrays;

/**
 * Reads DER elements from a byte array. readContents gives a stream over one element's contents
 * that shares the array, so offsets stay relative to the whole input.
 */
public class Asn1InputStream {

    private final byte[] data;
    private int pos;
    /**
     * A child stream's end is the end of its element's contents, so its reads cannot cross into
     * the next element.
     */
    private final int end;

    public Asn1InputStream(byte[] data) {
        this(data, 0, data.length);
    }

    private Asn1InputStream(byte[] data, int start, int end) {
        this.data = data;
        this.pos = start;
        this.end = end;
    }

    public int getOffset() {
        return pos;
    }

    public Asn1Tag peekTag() {
        int start = pos;
        try {
            return readTag();
        } finally {
            // Restoring pos in finally undoes the read even when readTag throws, so a failed peek
            // leaves the stream unmoved.
            pos = start;
        }
    }

    /**
     * Reads the header of the next element, which must carry the given tag, and returns a stream
     * over its contents.
     */
    public Asn1InputStream readContents(Asn1Tag expected) {
        // Kept so that a tag mismatch reports the offset of the header start rather than the byte
        // after the tag.
        int start = pos;
        Asn1Tag tag = readTag();
        if (!tag.matches(expected)) {
            throw fail("Expected tag " + expected + " but found " + tag, start);
        }
        int length = readLength();
        // readLength has already checked that pos + length stays within end, so the child stream
        // lies inside this one.
        Asn1InputStream contents = new Asn1InputStream(data, pos, pos + length);
        // Skipping the body here moves the parent to the next element whether or not the child is
        // ever read.
        pos += length;
        return contents;
    }

    boolean isEmpty() {
        return pos >= end;
    }

    byte[] readRemaining() {
        // The bytes are copied, so the result stays independent of the shared array.
        byte[] rest = Arrays.copyOfRange(data, pos, end);
        pos = end;
        return rest;
    }

    void expectEnd() {
        if (!isEmpty()) {
            throw fail("Unexpected data after last element", pos);
        }
    }

    private int readByte() {
        if (pos >= end) {
            throw fail("Unexpected end of data", pos);
        }
        // Masking turns the signed byte into the range 0 to 255.
        return data[pos++] & 0xFF;
    }

    private Asn1Tag readTag() {
        int b = readByte();
        int number = b & 0x1F;
        // Low five bits of 0x1F mark the high-tag-number form: the following bytes give 7 bits
        // each, high first, with bit 8 set on all but the last; for example 0x1F 0x81 0x00 gives
        // (1 << 7) | 0 = 128.
        if (number == 0x1F) {
            number = 0;
            int next;
            do {
                // Checked before the shift, so number << 7 cannot overflow an int.
                if (number > (Integer.MAX_VALUE >> 7)) {
                    throw fail("Tag number too large", pos);
                }
                next = readByte();
                number = (number << 7) | (next & 0x7F);
            } while ((next & 0x80) != 0);
        }
        // b & 0xC0 keeps the class bits (0, 64, 128 or 192), and bit 0x20 is the constructed flag.
        return new Asn1Tag(b & 0xC0, (b & 0x20) != 0, number);
    }

    private int readLength() {
        int start = pos;
        int b = readByte();
        // Short form: a single byte below 0x80 is the length itself, so 0x05 means five content
        // bytes.
        if (b < 0x80) {
            return checkLength(b, start);
        }
        // Long form: the low seven bits count the length bytes that follow, so 0x82 0x01 0x00
        // gives 256.
        int count = b & 0x7F;
        if (count == 0) {
            throw fail("Indefinite length is not DER", start);
        }
        // More than four length bytes cannot fit an int; four can still exceed it, which the check
        // below catches.
        if (count > 4) {
            throw fail("Length too large", start);
        }
        // Accumulated in a long, so a fourth byte with its top bit set does not turn the length
        // negative.
        long length = 0;
        for (int i = 0; i < count; i++) {
            length = (length << 8) | readByte();
        }
        if (length > Integer.MAX_VALUE) {
            throw fail("Length too large", start);
        }
        return checkLength((int) length, start);
    }

    private int checkLength(int length, int start) {
        // Comparing against end - pos avoids the int overflow that pos + length could produce.
        if (length > end - pos) {
            throw fail("Length " + length + " runs past the end of the data", start);
        }
        return length;
    }

    static RuntimeException fail(String message, int offset) {
        // Declared to return RuntimeException only so callers can write throw fail(...);
        // sneakyThrow always throws before any value is returned.
        return Asn1InputStream.<RuntimeException>sneakyThrow(new Asn1ParseException(message, offset));
    }

    // Readers are called from constructors that declare no exceptions, so the checked parse
    // exception is thrown undeclared, as ContentInfo does.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the checked exception leaves without being
        // declared.
        throw (T) thrown;
    }
}
