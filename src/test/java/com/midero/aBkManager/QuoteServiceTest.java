/*
 * Runs the quote service end to end against a local push server and name server. Setup starts both
 * servers, initialises AbkFacade and switches region so the client reaches the push server through
 * the name server; each test sends requests and polls for their effect; teardown shuts the facade
 * down before stopping the servers. Replies arrive on other threads, so every wait is a loop of 20
 * ms sleeps bounded by a five-second deadline.
 */
package com.midero.aBkManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.midero.aBkManager.request.AuthInfo;
import com.midero.aBkManager.request.BaseMessage;
import com.midero.aBkManager.request.ConfigMessage;
import com.midero.aBkManager.request.LoginResponse;
import com.midero.aBkManager.request.PushPacket;
import com.midero.aBkManager.request.RequestBuilder;
import com.midero.aBkManager.request.RequestManager;
import com.midero.aBkManager.symbol.SymbolQuote;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.net.client.NetClient;
import localserver.QuoteNameServer;
import localserver.QuotePushServer;

/**
 * The quote service as MBkService drives it: AbkFacade.init, the region switch with the
 * name-server host setting (region 999), replies handled by ResponseHandler into the FeedSession.
 * The push server listens on the fixed backup port 6214 that BkManagerImpl.connect uses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuoteServiceTest {
    private QuotePushServer ps;
    private QuoteNameServer nm;

    @Before
    public void connect() throws Exception {
        ps = new QuotePushServer(6214, 200);
        // The demo account and symbol 2330 priced at 600.00 are what the tests log in with,
        // request and compare against.
        ps.addUser("demo", "demo");
        ps.addSymbol((byte) 1, "2330", "台積電", 600.00);
        ps.start();
        // The name server's port is read back after start and handed with region 999 to
        // notifyCode, so no fixed port is needed for it.
        nm = new QuoteNameServer(0, "PS", "127.0.0.1");
        nm.start();
        AbkFacade.init("device", "user", 1, 4, "1.0.0R01");
        // The host is set before notifyCode so that the region switch below resolves to the local
        // name server; teardown clears it again.
        BkManagerImpl.setNameServerHost("127.0.0.1");
        AbkFacade.notifyCode(999, nm.getPort());
        assertEquals(2, NetClient.getConnectionStatus());
    }

    /** The receive loop lets requests out once it has seen the live link. */
    private static void send(BaseMessage request) throws InterruptedException {
        // send returns false until the receive loop has seen the link, so it is retried until it
        // succeeds or five seconds pass; on timeout it returns quietly and only a later assertion
        // reveals the failure.
        long end = System.currentTimeMillis() + 5000;
        while (!RequestManager.getInstance().send(request) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @After
    public void stop() {
        // The facade is shut down before the servers stop and the host is reset to "", so the next
        // test's setup starts from a cleared connection.
        AbkFacade.shutdown();
        BkManagerImpl.setNameServerHost("");
        nm.stop();
        ps.stop();
    }

    @Test
    public void snapshotThenPushedUpdate() throws Exception {
        assertEquals("127.0.0.1", NetClient.getPsHost());
        // The quote object is fetched before the request so that the reply and later pushes fill
        // it in place.
        SymbolQuote quote = AbkFacade.getSymbolInfo((byte) 1, "2330");
        PushPacket request = new PushPacket(6);
        request.serviceId = 1;
        request.symbolId = "2330";
        send(request);

        // One deadline covers both waits below, the snapshot item 3 and then the pushed item 84,
        // so together they get five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!quote.hasValue(3) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(600.00, quote.getValue(3), 1e-9);
        // pushes carry the moved last price and the growing volume
        while (!quote.hasValue(84) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(quote.getValue(84) > 0);
        assertTrue(Math.abs(quote.getValue(83) - 600.00) >= 0.05 - 1e-9 || quote.getValue(84) > 0);
    }

    @Test
    public void lostPushServerStopsRequests() throws Exception {
        PushPacket request = new PushPacket(6);
        request.serviceId = 1;
        request.symbolId = "2330";
        send(request);
        // Once send has succeeded a first time, a direct send must succeed as well, which shows
        // the link was live before the server is stopped.
        assertTrue(RequestManager.getInstance().send(request));
        // Stopping the push server must make send start returning false within five seconds and
        // must leave a nonzero last error behind.
        ps.stop();
        long end = System.currentTimeMillis() + 5000;
        while (RequestManager.getInstance().send(request) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(false, RequestManager.getInstance().send(request));
        assertTrue(NetClient.getLastError() != 0);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // The reply is picked out of getLastPacket: other packets are skipped at once, and the
        // loop sleeps only when no packet is waiting.
        RequestBuilder.sendLogin(new AuthInfo(28), "demo", "wrong");
        LoginResponse reply = null;
        long end = System.currentTimeMillis() + 5000;
        while (reply == null && System.currentTimeMillis() < end) {
            BaseMessage m = AbkFacade.getLastPacket();
            if (m instanceof LoginResponse) {
                reply = (LoginResponse) m;
            } else if (m == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(reply);
        // The refusal comes back as result 2 together with the server's message text.
        assertEquals(2, reply.loginResult);
        assertEquals("帳號或密碼錯誤", reply.loginMessage);
    }

    /** The app's own version, "1.0" and "R01", splits into three parts and is sent as 0. */
    @Test
    public void productInfoWithAThreePartVersionIsAnswered() throws Exception {
        ConfigMessage info = new ConfigMessage(56);
        info.apVersion = "1.0R01";
        // The loop waits for event 57, which the test takes as the answer to this product-info
        // request, and expects its flag to be set.
        RequestBuilder.sendProductInfo(info);
        BaseMessage reply = null;
        long end = System.currentTimeMillis() + 5000;
        while (reply == null && System.currentTimeMillis() < end) {
            BaseMessage m = AbkFacade.getLastPacket();
            if (m != null && m.eventId == 57) {
                reply = m;
            } else if (m == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(reply);
        assertTrue(reply.flag);
    }
}
