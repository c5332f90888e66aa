package app.netclient;

import java.io.ByteArrayOutputStream;

/**
 * Sends a keep-alive frame (code 10002) every 30 s, well inside the 90 s read timeout the push
 * server's answer resets.
 */
class PsKeepAlive extends Thread {
    private static final long INTERVAL_MS = 30000;
    volatile boolean running = true;
    private final NetConnector connector;

    PsKeepAlive(NetConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ByteUtil.writeInt(bout, 10002);
        byte[] body = bout.toByteArray();
        while (this.running) {
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (this.running) {
                this.connector.sendRaw(body, body.length, (byte) 0);
            }
        }
    }
}
