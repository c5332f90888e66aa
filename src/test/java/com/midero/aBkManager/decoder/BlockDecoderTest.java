/*
 * Runs BlockDecoder.decodeBlock over short tick inputs and reads each expanded tick back with
 * PacketDecoder, checking how many ticks are counted and what their fields hold. Each tick fills
 * one fixed stride of output, 16 bytes for each field kind.
 */
package com.midero.aBkManager.decoder;

import static org.junit.Assert.assertEquals;

import com.midero.aBkManager.DataItem;

import org.junit.Test;

/** Tick blocks as ResponseHandler.processTickResponse expands and reads them. */
public class BlockDecoderTest {
    /**
     * Two field kinds per tick give a stride of 16 × 2 = 32 bytes.
     */
    private static final short[] KINDS = {257, 258};

    /**
     * Decodes one field at offset and keeps the number of bytes used in kind, so the caller finds
     * the next field at offset + kind.
     */
    private static DataItem field(byte[] book, int offset) {
        DataItem item = new DataItem();
        DecodeResult result = new DecodeResult();
        int used = PacketDecoder.decode((byte) 1, item, book, offset, book.length - offset, result);
        assertEquals(true, result.valid);
        item.kind = used;
        return item;
    }

    @Test
    public void repeatMarkerCopiesThePreviousTicksField() {
        int stride = 16 * KINDS.length;
        // tick 1: price 600.05 (type 0x19, 2 bytes), qty 3; tick 2: same price (marker 0), qty 7
        byte[] in = {2, 0x19, (byte) 0xEA, 0x65, 1, 0x15, 3, 0, 1, 0x15, 7};
        BlockDecoder.Buffer buf = new BlockDecoder.Buffer();
        buf.input = in;
        buf.output = new byte[2 * stride];
        // The return value is the number of complete ticks written, here both of them.
        assertEquals(2, BlockDecoder.decodeBlock(buf, 0, buf.output.length, stride, 2, (byte) 2, KINDS, 0, 0, in.length));

        DataItem price1 = field(buf.output, 0);
        DataItem qty1 = field(buf.output, price1.kind);
        DataItem price2 = field(buf.output, stride);
        DataItem qty2 = field(buf.output, stride + price2.kind);
        assertEquals(83, price1.itemNo);
        assertEquals(600.05, price1.value, 1e-9);
        assertEquals(2, price1.decimals);
        assertEquals(84, qty1.itemNo);
        assertEquals(3.0, qty1.value, 0);
        assertEquals(600.05, price2.value, 1e-9);
        assertEquals(7.0, qty2.value, 0);
    }

    @Test
    public void aTickCutShortIsNotCounted() {
        int stride = 16 * KINDS.length;
        byte[] in = {2, 0x19, (byte) 0xEA, 0x65, 1, 0x15, 3, 2, 0x19, (byte) 0xEA};
        BlockDecoder.Buffer buf = new BlockDecoder.Buffer();
        buf.input = in;
        buf.output = new byte[2 * stride];
        // The input ends partway through the second tick, so only the first is counted.
        assertEquals(1, BlockDecoder.decodeBlock(buf, 0, buf.output.length, stride, 2, (byte) 2, KINDS, 0, 0, in.length));
        // a first tick cannot repeat anything
        buf.input = new byte[]{0, 1, 0x15, 3};
        assertEquals(0, BlockDecoder.decodeBlock(buf, 0, buf.output.length, stride, 2, (byte) 2, KINDS, 0, 0, 4));
    }
}
