package app.netclient;

import java.io.IOException;
import java.io.OutputStream;

import util.log.Logger;

/**
 * Writes whole frames to the push server socket, one at a time.
 */
class PacketSender {
    private OutputStream out;

    synchronized void setOutput(OutputStream out) {
        this.out = out;
    }

    /**
     * Returns the bytes written, or -1 when there is no stream or the write fails.
     */
    synchronized int send(byte[] frame, int length) {
        if (this.out == null) {
            return -1;
        }
        try {
            this.out.write(frame, 0, length);
            this.out.flush();
            return length;
        } catch (IOException e) {
            Logger.exception("RDLog", e);
            return -1;
        }
    }
}
