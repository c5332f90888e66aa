package localserver;

/*
 * Starts every local stand-in server on 127.0.0.1 with its default port, in one process: the query
 * server (8089), the FDC content server (8090), the message server (8091), the trading gateway
 * (18060) and the quote name/push servers (7443/6214). Run from the project root, as the README says.
 */
public final class LocalServers {
    public static void main(String[] args) throws Exception {
        QueryServer.main(new String[0]);
        FdcServer.main(new String[0]);
        MessageServer.main(new String[0]);
        Thread trade = new Thread(() -> {
            try {
                TradeGatewayServer.main(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        trade.start();
        QuoteNameServer.main(new String[0]);
    }
}
