package app.netclient;

import util.log.Logger;

/**
 * Feeds the push server's bytes into the connector's channel. A read failure or end of stream
 * while running is a lost connection: event 17, then the connector retries or closes.
 */
class PsReader extends NmReader {

    PsReader(NetConnector connector) {
        super(connector);
    }

    @Override
    public void run() {
        pump(this.connector.psIn, 8192);
        if (this.running) {
            Logger.info("RDLog", "PS link lost");
            this.connector.notifyListener(17);
            this.connector.resetWorkers();
        }
    }
}
