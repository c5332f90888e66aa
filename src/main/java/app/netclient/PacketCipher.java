package app.netclient;

/**
 * Payload cipher of frames with flag 2: XOR with the eight key bytes the name server hands out
 * (two little-endian ints) and the byte's position. Without a key (both ints 0) nothing is
 * encrypted and frames go out with flag 0.
 */
class PacketCipher {
    private final byte[] key = new byte[8];
    private boolean keyed = false;

    void setKey(int low, int high) {
        for (int i = 0; i < 4; i++) {
            this.key[i] = (byte) (low >> (8 * i));
            this.key[4 + i] = (byte) (high >> (8 * i));
        }
        this.keyed = low != 0 || high != 0;
    }

    boolean hasKey() {
        return this.keyed;
    }

    /**
     * XOR is its own inverse, so this also decrypts.
     */
    void encrypt(byte[] data, int length) {
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (data[i] ^ this.key[i & 7] ^ i);
        }
    }
}
