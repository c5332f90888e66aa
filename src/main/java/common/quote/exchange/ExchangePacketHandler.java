package common.quote.exchange;

import app.stockcache.RequestFacade;

/** Hands stock page replies (0xE4 .. 0x83) on to the stock page cache. */
public class ExchangePacketHandler {
    public static boolean handle(byte[] packet, int length) {
        return RequestFacade.feed(packet, length);
    }
}
