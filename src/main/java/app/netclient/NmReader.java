/*
 * A reader thread that copies the name server's bytes into the connector's shared channel, adding
 * each read's count to its running total; PsReader reuses pump for the push server.
 */
package app.netclient;

import java.io.DataInputStream;

import util.log.Logger;

/**
 * Feeds the name server's bytes into the connector's channel until stopped or the socket closes.
 */
class NmReader extends Thread {
    volatile boolean running = true;
    final NetConnector connector;

    NmReader(NetConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        pump(this.connector.nmIn, 4096);
    }

    void pump(DataInputStream in, int size) {
        byte[] b = new byte[size];
        try {
            int n;
            while (this.running && (n = in.read(b)) > 0) {
                this.connector.totalRead += n;
                this.connector.channel.append(b, n);
            }
        } catch (Exception e) {
            // An exception raised after running was cleared is not logged.
            if (this.running) {
                Logger.exception("RDLog", e);
            }
        }
    }
}
