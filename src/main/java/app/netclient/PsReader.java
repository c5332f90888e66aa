package app.netclient;

import java.io.DataInputStream;

import util.log.Logger;

/**
 * Feeds the push server's bytes into the connector's channel. A read failure or end of stream
 * while running is a lost connection: event 17, then the connector retries or closes.
 */
class PsReader extends Thread {
    volatile boolean running = true;
    private final NetConnector connector;

    PsReader(NetConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        DataInputStream in = this.connector.psIn;
        byte[] b = new byte[8192];
        try {
            int n;
            while (this.running && (n = in.read(b)) > 0) {
                this.connector.totalRead += n;
                this.connector.channel.append(b, n);
            }
        } catch (Exception e) {
            if (this.running) {
                Logger.exception("RDLog", e);
            }
        }
        if (this.running) {
            Logger.info("RDLog", "PS link lost");
            this.connector.notifyListener(17);
            this.connector.resetWorkers();
        }
    }
}
