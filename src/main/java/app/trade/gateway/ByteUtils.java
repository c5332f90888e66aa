package app.trade.gateway;

/**
 * Byte order and string helpers for link and session frames. Ints are big-endian (network order);
 * strings are single-byte (ASCII) text.
 */
final class ByteUtils {
    private ByteUtils() {
    }

    static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    static int writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
        return 4;
    }

    // The four bytes of value, high byte first.
    static void splitInt(Byte[] parts, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            parts[offset + i] = (byte) (value >>> (24 - 8 * i));
        }
    }

    static String readString(byte[] data, int offset, int length) {
        return new String(data, offset, length, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    // A field of fixed width, padded with zero bytes after the text.
    static String readFixedString(byte[] data, int offset, int width) {
        int end = offset;
        while (end < offset + width && data[end] != 0) end++;
        return readString(data, offset, end - offset);
    }

    static int writeString(byte[] data, int offset, String text) {
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        System.arraycopy(bytes, 0, data, offset, bytes.length);
        return bytes.length;
    }
}
