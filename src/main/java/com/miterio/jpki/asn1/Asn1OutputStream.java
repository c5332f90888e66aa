/*
 * Writes one DER element (identifier, definite length, then contents) into the inherited byte
 * buffer.
 */
package com.miterio.jpki.asn1;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER output; toByteArray gives the encoding.
 */
public class Asn1OutputStream extends ByteArrayOutputStream {

    void writeElement(Asn1Tag tag, boolean constructed, byte[] contents) {
        // The class bits are combined with 0x20 when the element is constructed.
        int first = tag.getTagClass() | (constructed ? 0x20 : 0);
        int number = tag.getNumber();
        // Numbers up to 30 fit the low five bits; larger ones use the 0x1F marker and base-128
        // bytes, so 128 becomes 0x1F 0x81 0x00.
        if (number < 0x1F) {
            write(first | number);
        } else {
            write(first | 0x1F);
            // Starts at bit 28 because 28 + 7 covers every bit of an int in 7-bit groups.
            int shift = 28;
            while (shift > 0 && (number >>> shift) == 0) {
                shift -= 7;
            }
            for (; shift > 0; shift -= 7) {
                write(((number >>> shift) & 0x7F) | 0x80);
            }
            write(number & 0x7F);
        }
        int length = contents.length;
        // Short form for lengths up to 127; longer ones are prefixed by 0x80 plus their byte
        // count.
        if (length < 0x80) {
            write(length);
        } else {
            // Counts the bytes the length needs: 300 has 9 significant bits, so two bytes, written
            // as 0x82 0x01 0x2C.
            int bytes = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
            write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                // write(int) keeps only the low 8 bits, so the shifted value needs no mask.
                write(length >>> (8 * i));
            }
        }
        write(contents, 0, contents.length);
    }
}
