package app.netclient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * The one place that fixes the quote link's byte forms: integers little-endian, text Big5 (a
 * written string carries no terminator, the caller adds the 0x00; a read string ends at 0x00),
 * and the frame checksum as the 32-bit sum of the payload bytes.
 */
public class ByteUtil {
    public static final String CHARSET = "Big5";

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    public static void writeByte(ByteArrayOutputStream out, byte value) {
        out.write(value);
    }

    public static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    public static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
        out.write((value >> 16) & 0xFF);
        out.write((value >> 24) & 0xFF);
    }

    public static void writeUInt32(ByteArrayOutputStream out, long value) {
        writeInt(out, (int) value);
    }

    /**
     * A long is four bytes on this link, as the servers' C long is.
     */
    public static void writeLong(ByteArrayOutputStream out, long value) {
        writeInt(out, (int) value);
    }

    public static void writeNumber(ByteArrayOutputStream out, long value) {
        writeInt(out, (int) value);
    }

    public static void writeString(ByteArrayOutputStream out, String text) {
        if (text == null) {
            return;
        }
        byte[] b = encode(text, CHARSET);
        out.write(b, 0, b.length);
    }

    /**
     * Symbol ids of command and date requests travel as UTF-8.
     */
    public static void writeEncodedString(ByteArrayOutputStream out, String text) {
        if (text == null) {
            return;
        }
        byte[] b = encode(text, "UTF-8");
        out.write(b, 0, b.length);
    }

    /**
     * Writes exactly size bytes: the text cut or padded with 0x00.
     */
    public static void writeFixedString(ByteArrayOutputStream out, String text, int size) {
        byte[] b = text == null ? new byte[0] : encode(text, CHARSET);
        for (int i = 0; i < size; i++) {
            out.write(i < b.length ? b[i] : 0);
        }
    }

    public static long checksum(byte[] data, int offset, int length) {
        long sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += data[i] & 0xFF;
        }
        return sum & 0xFFFFFFFFL;
    }

    public static byte readByte(ByteArrayInputStream in) {
        return (byte) in.read();
    }

    public static int readInt(ByteArrayInputStream in) {
        int b0 = in.read();
        int b1 = in.read();
        int b2 = in.read();
        int b3 = in.read();
        if ((b0 | b1 | b2 | b3) < 0) {
            return -1;
        }
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    public static long readUInt32(ByteArrayInputStream in) {
        return readInt(in) & 0xFFFFFFFFL;
    }

    public static int readMsgCode(ByteArrayInputStream in) {
        return readInt(in);
    }

    public static String readString(ByteArrayInputStream in) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) > 0) {
            b.write(c);
        }
        try {
            return b.toString(CHARSET);
        } catch (UnsupportedEncodingException e) {
            return b.toString();
        }
    }

    private static byte[] encode(String text, String charset) {
        try {
            return text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }
}
