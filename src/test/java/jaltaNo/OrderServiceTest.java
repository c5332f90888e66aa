/*
 * Runs the order service under Robolectric against a local TLS TradeGatewayServer that holds one
 * stock and one account. setUp points both connect addresses in the kernel settings at that
 * server, creates the service, and binds it by calling onBind directly. It then registers a
 * dynamic proxy as OrderCallbacks; the proxy records each callback's name and first argument in
 * events, and adding it yields the OrderApi. Every test logs in first, and login waits for the
 * link to come up. Requests then go through api, and await collects each answer by callback name
 * while it pumps the main looper.
 */
package jaltaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import localserver.TradeBook;
import localserver.TradeGatewayServer;
import melriVio.MBkOrderService_Garvario;
import telbeVik.KernelSettings;
import telbeVik.format.PushSOrder.PushSOrderRes_Garvario;
import telbeVik.format.PushSOrder.PushSOrderRes_Garvario.PushSOrderRes_Garvario_EnumType;
import telbeVik.format.SAccountBalance.AccountBalanceInputImpl;
import telbeVik.format.SAccountBalance.AccountBalanceResult;
import telbeVik.format.SAccountBalance.SAccountBalanceResDataEnumType_Garvario;
import telbeVik.format.SOrder.OrderQueryCondition;
import telbeVik.format.SOrder.OrderResultData;
import telbeVik.format.SOrder.SOrderResDataEnumType_Garvario;
import telbeVik.format.SOrder.SOrderResult;
import telbeVik.format.UserLogin.LoginRequest;
import telbeVik.format.UserLogin.LoginResult;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.order.garvario.GarvarioOrderForm;
import telbeVik.order.garvario.OrderRequestD;
import telbeVik.order.garvario.OrderRequestP;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The order service (MBkOrderService through OrderApi and OrderCallbacks) against the local trading gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderServiceTest {
    private TradeGatewayServer server;
    private ServiceController<MBkOrderService_Garvario> controller;
    private OrderApi api;
    /**
     * The proxy appends to this list, and await removes each event as it is consumed, so the list
     * holds only callbacks not yet awaited.
     */
    private final List<Object[]> events = new ArrayList<>();

    /**
     * The JVM-wide trust store is set once for the class, before any connection, so the client's
     * TLS handshake accepts the gateway's certificate from the stub store.
     */
    @BeforeClass
    public static void trustStub() {
        System.setProperty("javax.net.ssl.trustStore", "stubs/localserver/trade-gateway-trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @Before
    public void setUp() throws Exception {
        // The book holds stock 2330 and one account; the tests log in with that account's id and
        // password, and its account number is the one checked after login.
        TradeBook book = new TradeBook();
        book.addStock("2330", "台積電", 600);
        book.addAccount(new TradeBook.Account("A123456789", "abc123", "王小明", "9A00", "0123456", "001",
                "12345678901", null, 2000000, 5000000));
        // Port 0 lets the server take a free port, and getPort then reports it.
        server = new TradeGatewayServer(book, 0, "stubs/localserver/trade-gateway.p12");
        server.start();
        KernelSettings settings = KernelSettings.getInstance(RuntimeEnvironment.getApplication());
        // The primary and the secondary endpoints both point at the same server, so either one the
        // kernel uses reaches it.
        settings.setConnectIp("127.0.0.1");
        settings.setConnectIp2("127.0.0.1");
        settings.setConnectPort(server.getPort());
        settings.setConnectPort2(server.getPort());

        // Only create() runs, and the binder comes straight from onBind with an empty intent, cast
        // to OrderEventBinder.
        controller = Robolectric.buildService(MBkOrderService_Garvario.class).create();
        OrderEventBinder binder = (OrderEventBinder) controller.get().onBind(new Intent());
        OrderCallbacks recorder = (OrderCallbacks) Proxy.newProxyInstance(OrderCallbacks.class.getClassLoader(),
                new Class<?>[] {OrderCallbacks.class}, (proxy, method, args) -> {
                    // The proxy answers Object's methods itself: equals by identity, hashCode by
                    // identity hash and toString as "recorder". These calls therefore never land
                    // in events.
                    if (method.getDeclaringClass() == Object.class) {
                        return "equals".equals(method.getName()) ? proxy == args[0]
                                : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : "recorder";
                    }
                    // Each other callback is recorded with its first argument, or with null when
                    // it takes none.
                    events.add(new Object[] {method.getName(), args == null ? null : args[0]});
                    // Callbacks that return boolean get false, and all others get null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        // Adding the listener starts the order thread, which connects to the configured host.
        api = binder.addListener(recorder);
    }

    @After
    public void tearDown() {
        // Destroys the service before stopping the server it is connected to.
        controller.destroy();
        server.stop();
    }

    @Test
    public void loginIsAnsweredWithTheAccounts() {
        LoginResult result = (LoginResult) login("A123456789", "abc123");
        assertTrue(result.isSuccess());
        assertEquals("0123456", api.getAccountData().uiGetActno());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginResult result = (LoginResult) login("A123456789", "wrong");
        assertFalse(result.isSuccess());
        // A wrong password fails the login, and the error code is "0001".
        assertEquals("0001", result.getErrorCode());
    }

    @Test
    public void stockOrderPlacedChangedAndCancelledShowsInTodaysOrdersAndBalance() {
        assertTrue(((LoginResult) login("A123456789", "abc123")).isSuccess());
        // The form buys 2000 shares of 2330 at 590 as a ROD order. The gateway should therefore
        // tie up 2000 × 590 = 1,180,000, which the balance check below expects.
        GarvarioOrderForm form = new GarvarioOrderForm();
        form.idno = "A123456789";
        form.stockCode = "2330";
        form.quantity = "2000";
        form.priceText = "590";
        form.exchangeType = UserDefine_Garvario.ETypes.full_trade.toString();
        form.rifType = UserDefine_Garvario.TTypes.normal.toString();
        form.bsType = UserDefine_Garvario.BSTypes.Buy.toString();
        form.pcond = "0";
        form.ordKind = UserDefine_Garvario.RifType.ROD;
        api.submitOrder(form);
        PushSOrderRes_Garvario placed = (PushSOrderRes_Garvario) await("onPushSOrder");
        assertEquals("0000", placed.toColoredField(PushSOrderRes_Garvario_EnumType.ErrCode).getValue());
        assertEquals("1,180,000", balance());

        // The change and the cancel are built from a fresh query of today's first order; the
        // change goes through receiveQItem and the cancel through receiveQResponse.
        OrderRequestP change = new OrderRequestP();
        change.orderResult = todayOrder();
        change.price = "595";
        change.rifCondition = UserDefine_Garvario.PCond.normal;
        api.receiveQItem(change);
        await("onPushSOrder");
        assertEquals("595", todayOrder().toCell(SOrderResDataEnumType_Garvario.Price).getValue());

        OrderRequestD cancel = new OrderRequestD();
        cancel.orderResult = todayOrder();
        api.receiveQResponse(cancel);
        await("onPushSOrder");
        // After the cancel, the order's CQtyData shows all 2000 shares, and the amount tied up
        // falls back to "0".
        assertEquals("2000", todayOrder().toCell(SOrderResDataEnumType_Garvario.CQtyData).getValue());
        assertEquals("0", balance());
    }

    /** An alert-stock query that cannot be sent is reported as the alert-stock query's failure, not the balance query's. */
    @Test
    public void alertStockQueryThatCannotBeSentReportsItsOwnFailure() {
        assertTrue(((LoginResult) login("A123456789", "abc123")).isSuccess());
        api.receiveSAlertStock(null);
        await("onSAlertStockFailed");
        // The check uses the pending events: nothing has awaited onSAccountFailed, so its absence
        // means it was never called.
        assertFalse(names(), names().contains("onSAccountFailed"));
    }

    /**
     * Each call sends a new query for the account's id, consumes one onSOrder event and returns
     * the first order listed.
     */
    private OrderResultData todayOrder() {
        OrderQueryCondition condition = new OrderQueryCondition();
        condition.idNo = "A123456789";
        api.receiveSOrder(condition);
        return ((SOrderResult) await("onSOrder")).getOrders().get(0);
    }

    /**
     * Returns the InvUsed cell of the first balance row, for example "1,180,000" once the 2000 ×
     * 590 order is placed.
     */
    private String balance() {
        AccountBalanceInputImpl input = new AccountBalanceInputImpl();
        input.idNo = "A123456789";
        api.sendAccountBalance(input);
        AccountBalanceResult result = (AccountBalanceResult) await("onSAccountBalance");
        return result.getDataList().get(0).toCell(SAccountBalanceResDataEnumType_Garvario.InvUsed).getValue();
    }

    /**
     * Waits for the link before it sends the login, so the request does not go out on a connection
     * that is not yet up.
     */
    private Object login(String id, String password) {
        awaitConnected();
        LoginRequest request = new LoginRequest();
        request.idno = id;
        request.password = password;
        request.sipId = "127.0.0.1";
        request.appVersion = "1.0.0";
        api.receiveUserLogin(request);
        return await("onUserLogin");
    }

    private void awaitConnected() {
        // Gives the connection ten seconds, idling about 50 ms per pass.
        long end = System.currentTimeMillis() + 10000;
        // isBusy answers the kernel's isInitialized: the link to the gateway is up.
        while (!api.isBusy()) {
            assertTrue("no connection", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** Runs the main looper until the named callback arrives, and returns its argument. */
    private Object await(String callback) {
        // Scans the events oldest first and removes only the first match, so two calls of the same
        // callback need two awaits. On timeout, the failure message lists the callbacks still
        // pending.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            for (Object[] event : events) {
                if (callback.equals(event[0])) {
                    events.remove(event);
                    return event[1];
                }
            }
            assertTrue(callback + " not called; got " + names(), System.currentTimeMillis() < end);
            idle();
        }
    }

    /**
     * Joins the names of the pending callbacks with spaces, for use in failure messages.
     */
    private String names() {
        StringBuilder all = new StringBuilder();
        for (Object[] event : events) all.append(event[0]).append(' ');
        return all.toString();
    }

    /**
     * Runs the main looper's queued tasks, then sleeps 50 ms so that work off the main thread can
     * progress. An interrupt is turned into an AssertionError.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
