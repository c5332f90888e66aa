package app.net.client;

/**
 * Sends one quote request to the push server: product (the service byte), target name, data.
 */
public class PacketSender {
    public static int send(byte product, String name, byte[] data, int len, boolean encrypt, boolean ttlResponse) {
        return NetClient.send(product & 0xFF, name, data, len, encrypt, ttlResponse);
    }
}
