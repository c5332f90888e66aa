package app.netclient;

import java.io.ByteArrayInputStream;

import util.log.Logger;

/**
 * Collects the bytes the readers take off the sockets and cuts them into frames:
 * 0x99, flag (0 plain, 2 encrypted), int checksum of the payload, uint32 payload size, payload.
 * Bytes before a 0x99 marker (such as an HTTP reply header) are skipped.
 */
class PacketChannel {
    static final int MAX_PAYLOAD = 71686;
    final PacketCipher cipher = new PacketCipher();
    private byte[] queue = new byte[8192];
    private int count = 0;

    synchronized void append(byte[] b, int length) {
        if (this.count + length > this.queue.length) {
            byte[] bigger = new byte[Math.max(this.queue.length * 2, this.count + length)];
            System.arraycopy(this.queue, 0, bigger, 0, this.count);
            this.queue = bigger;
        }
        System.arraycopy(b, 0, this.queue, this.count, length);
        this.count += length;
        notifyAll();
    }

    /**
     * Empties the queue down to its first keep bytes.
     */
    synchronized void reset(int keep) {
        this.count = Math.min(keep, this.count);
    }

    /**
     * Waits up to timeoutMs (0: no wait) for a whole frame and puts its payload, decrypted, in
     * inbox. Returns the payload length, 0 when no frame is complete, -1 for a frame whose checksum
     * does not match (it is dropped).
     */
    synchronized int receive(ReceiveBuffer inbox, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            int ret = takeFrame(inbox);
            if (ret != 0) {
                return ret;
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return 0;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return 0;
            }
        }
    }

    private int takeFrame(ReceiveBuffer inbox) {
        int start = 0;
        while (start < this.count && this.queue[start] != (byte) 0x99) {
            start++;
        }
        drop(start);
        if (this.count < 10) {
            return 0;
        }
        byte flag = this.queue[1];
        ByteArrayInputStream in = new ByteArrayInputStream(this.queue, 2, 8);
        long sum = ByteUtil.readUInt32(in);
        long size = ByteUtil.readUInt32(in);
        if (size > MAX_PAYLOAD) {
            Logger.error("RDLog", "frame size " + size + " too large, resync");
            drop(1);
            return takeFrame(inbox);
        }
        if (this.count < 10 + size) {
            return 0;
        }
        byte[] payload = new byte[(int) size];
        System.arraycopy(this.queue, 10, payload, 0, payload.length);
        drop(10 + payload.length);
        if (ByteUtil.checksum(payload, 0, payload.length) != sum) {
            Logger.error("RDLog", "frame checksum mismatch, dropped");
            return -1;
        }
        if (flag == 2) {
            this.cipher.encrypt(payload, payload.length);
        }
        inbox.data = payload;
        return payload.length;
    }

    private void drop(int n) {
        System.arraycopy(this.queue, n, this.queue, 0, this.count - n);
        this.count -= n;
    }

    /**
     * A data frame (10001 or 10044) reads: int code, int 0, product byte twice, source name and
     * 0x00, uint32 length, data. Its data goes to pkt and 1 is returned; other frames (keep-alive
     * answers) give 0. The receive loop reads the answer as a link status (8 link lost, 3 nothing
     * arrived), so it is not the data length.
     */
    int decode(ReceiveBuffer inbox, Packet pkt) {
        ByteArrayInputStream in = new ByteArrayInputStream(inbox.data);
        int code = ByteUtil.readMsgCode(in);
        if (code != 10001 && code != 10044) {
            return 0;
        }
        ByteUtil.readInt(in);
        ByteUtil.readByte(in);
        ByteUtil.readByte(in);
        ByteUtil.readString(in);
        long len = ByteUtil.readUInt32(in);
        if (len < 0 || len > in.available()) {
            Logger.error("RDLog", "data packet of " + len + " bytes truncated to " + in.available());
            return 0;
        }
        pkt.data = new byte[(int) len];
        in.read(pkt.data, 0, pkt.data.length);
        pkt.length = pkt.data.length;
        return 1;
    }
}
