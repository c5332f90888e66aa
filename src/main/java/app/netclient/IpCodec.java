package app.netclient;

/**
 * IPv4 text to and from the 32-bit number the name server sends, first octet highest.
 */
class IpCodec {
    static String toIpString(long ip) {
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }

    static long toIpLong(String ip) {
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            throw new NumberFormatException("not an IPv4 address: " + ip);
        }
        long value = 0;
        for (String part : parts) {
            int octet = Integer.parseInt(part);
            if (octet < 0 || octet > 255) {
                throw new NumberFormatException("not an IPv4 address: " + ip);
            }
            value = (value << 8) | octet;
        }
        return value;
    }
}
