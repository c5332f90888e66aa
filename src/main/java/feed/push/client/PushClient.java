/*
 * Builds a push subscription packet for one service and symbol and sends it through the shared
 * RequestManager.
 */
package feed.push.client;

import com.midero.aBkManager.request.PushPacket;
import com.midero.aBkManager.request.RequestManager;

/** Asks the push server for realtime pushes of a symbol. */
public class PushClient {
    public static boolean subscribe(byte service, String symbol) {
        RequestManager manager = RequestManager.getInstance();
        // With no manager, nothing is sent and the call returns false.
        if (manager == null) {
            return false;
        }
        PushPacket request = new PushPacket(6);
        request.serviceId = service;
        request.symbolId = symbol;
        return manager.send(request);
    }
}
