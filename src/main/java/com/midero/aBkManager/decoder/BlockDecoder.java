package com.midero.aBkManager.decoder;

/**
 * Expands a compact tick block into records of encoded fields that {@link PacketDecoder#decode}
 * reads. The block holds, per record and per kind (field key from the kind set), one marker byte:
 * 0 repeats that kind's field of the previous record, n (1..7) is followed by the value type code
 * and n value bytes, high byte first. Each record is written at its own stride in the output, its
 * fields one after another with the three header bytes rebuilt from the field key.
 */
public class BlockDecoder {
    public static class Buffer {
        public byte[] input;
        public byte[] output;
    }

    /**
     * Returns the number of whole records written; a record cut short by the end of the input is
     * not counted.
     */
    public static int decodeBlock(Buffer buf, int outOffset, int outLength, int stride, int records, byte kindCount,
                                  short[] kinds, int inOffset, int firstRecord, int inLength) {
        int[] prevStart = new int[kindCount];
        int[] prevLength = new int[kindCount];
        int in = inOffset;
        int done = 0;
        for (int r = firstRecord; r < records; r++) {
            int recordStart = outOffset + r * stride;
            if (recordStart + stride > outOffset + outLength) {
                break;
            }
            int out = recordStart;
            int[] start = new int[kindCount];
            int[] length = new int[kindCount];
            for (int k = 0; k < kindCount; k++) {
                if (in >= inLength) {
                    return done;
                }
                int marker = buf.input[in++] & 0xFF;
                if (marker == 0) {
                    if (r == firstRecord) {
                        return done;
                    }
                    System.arraycopy(buf.output, prevStart[k], buf.output, out, prevLength[k]);
                    start[k] = out;
                    length[k] = prevLength[k];
                } else {
                    if (marker > 7 || in + 1 + marker > inLength) {
                        return done;
                    }
                    int key = kinds[k] & 0xFFFF;
                    buf.output[out] = (byte) ((((key >> 11) & 0x03) << 6) | (marker << 3) | ((key >> 8) & 0x07));
                    buf.output[out + 1] = (byte) key;
                    buf.output[out + 2] = buf.input[in++];
                    System.arraycopy(buf.input, in, buf.output, out + 3, marker);
                    in += marker;
                    start[k] = out;
                    length[k] = 3 + marker;
                }
                out += length[k];
            }
            prevStart = start;
            prevLength = length;
            done++;
        }
        return done;
    }
}
