/*
 * Runs order and query jobs against the order service directly. setUp starts a TLS trading gateway
 * over a book holding one stock and one account, a quote push server on port 6214 and a name
 * server on 7443, and points the kernel settings and service preferences at them. It then builds
 * both services, registers their binders so that bindService from a screen reaches them, and logs
 * in through OrderApi. A dynamic-proxy listener records each callback's first argument in events,
 * and await idles the main looper until a named callback appears. Tests submit orders through the
 * api and open StockOrderRequestActivity's first page to check its list.
 */
package garvario.activity;

import static garvario.activity.AppRun.idle;
import static garvario.activity.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.ExpandableListView;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Context;

import com.midero.aBkManager.AbkFacade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.account.AppSettings;
import com.garvario.securities.mBroker.R;
import garvario.activity.OrderOperate.StockOrderActivity;
import garvario.activity.OrderRequest.StockOrderRequestActivity;
import jaltaNo.OrderApi;
import jaltaNo.OrderCallbacks;
import jaltaNo.OrderEventBinder;
import localserver.QuoteNameServer;
import localserver.QuotePushServer;
import localserver.TradeBook;
import localserver.TradeGatewayServer;
import melriVio.MBkOrderService_Garvario;
import renvaTra.MBkService;
import telbeVik.KernelSettings;
import telbeVik.format.UserLogin.LoginRequest;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.order.garvario.GarvarioOrderForm;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The order and account-query jobs (Taiwan stock order entry, today's orders) on the app's own
 * screens, logged in through the order service against the local trading gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private TradeGatewayServer gateway;
    private QuotePushServer quotes;
    private QuoteNameServer names;
    private ServiceController<MBkService> quoteService;
    private ServiceController<MBkOrderService_Garvario> orderService;
    private OrderApi api;
    /**
     * The activity openTodaysOrders builds; tearDown takes it down before the services it uses.
     */
    private ActivityController<?> screen;
    /**
     * Callback name to its first argument; a repeated callback replaces the earlier value.
     */
    private final Map<String, Object> events = new ConcurrentHashMap<>();

    @BeforeClass
    public static void trustStub() {
        // JSSE reads these properties to decide which certificates to accept, so the gateway's
        // certificate is taken on the TLS connection.
        System.setProperty("javax.net.ssl.trustStore", "stubs/localserver/trade-gateway-trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // spinners report a selection only when it changes, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Before
    public void setUp() throws Exception {
        TradeBook book = new TradeBook();
        book.addStock("2330", "台積電", 600);
        book.addAccount(new TradeBook.Account("A123456789", "abc123", "王小明", "9A00", "0123456", "001",
                "12345678901", null, 2000000, 5000000));
        // Port 0 lets the gateway pick a free port, which getPort reads back for both connection
        // addresses below.
        gateway = new TradeGatewayServer(book, 0, "stubs/localserver/trade-gateway.p12");
        gateway.start();
        Application app = RuntimeEnvironment.getApplication();
        KernelSettings settings = KernelSettings.getInstance(app);
        settings.setConnectIp("127.0.0.1");
        settings.setConnectIp2("127.0.0.1");
        settings.setConnectPort(gateway.getPort());
        settings.setConnectPort2(gateway.getPort());

        // Called both here and in tearDown, so each test starts and ends with the facade shut
        // down.
        AbkFacade.shutdown();
        // the app takes the push server on its fixed port; wait while another run holds it
        for (int i = 0; quotes == null; i++) {
            try {
                quotes = new QuotePushServer(6214, 200);
            } catch (java.net.BindException busy) {
                // Gives up after 600 tries of 100 ms, about a minute, rethrowing the bind error.
                if (i == 600) throw busy;
                Thread.sleep(100);
            }
        }
        quotes.addSymbol((byte) 16, "2330", "台積電", 600.00);
        quotes.start();
        names = new QuoteNameServer(7443, "PS", "127.0.0.1");
        names.start();
        // commit writes synchronously, so the service created below reads the local name server's
        // host and port, with the stored date set to today in yyyyMMdd.
        app.getSharedPreferences("MBkServiceSettings", Context.MODE_PRIVATE).edit()
                .putString("KEY_NMHost", "127.0.0.1").putInt("KEY_NMSocketMainPort", 7443)
                .putString("KEY_LastConnectDate", new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN).format(new Date()))
                .commit();
        Intent quoteBind = new Intent(app, MBkService.class);
        // create runs onCreate; the binder from onBind is registered so binding with this intent
        // returns it.
        quoteService = Robolectric.buildService(MBkService.class, quoteBind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(quoteBind,
                new ComponentName(app, MBkService.class), quoteService.get().onBind(quoteBind));

        Intent bind = new Intent(app, MBkOrderService_Garvario.class);
        orderService = Robolectric.buildService(MBkOrderService_Garvario.class, bind).create();
        // The binder is kept because it is also used directly as an OrderEventBinder to add the
        // listener.
        IBinder binder = orderService.get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MBkOrderService_Garvario.class), binder);
        OrderCallbacks recorder = (OrderCallbacks) Proxy.newProxyInstance(OrderCallbacks.class.getClassLoader(),
                new Class<?>[] {OrderCallbacks.class}, (proxy, method, args) -> {
                    // Object methods are answered without recording: equals by identity, hashCode
                    // by identity hash, and toString as recorder.
                    if (method.getDeclaringClass() == Object.class) {
                        return "equals".equals(method.getName()) ? proxy == args[0]
                                : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : "recorder";
                    }
                    // args is null for callbacks without parameters, and a null first argument is
                    // stored as an empty string because ConcurrentHashMap rejects null values.
                    events.put(method.getName(), args == null || args[0] == null ? "" : args[0]);
                    // Boolean callbacks get false, and every other callback gets null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        api = ((OrderEventBinder) binder).addListener(recorder);
        // Idles up to 200 times until the api reports busy.
        for (int i = 0; i < 200 && !api.isBusy(); i++) idle();
        LoginRequest request = new LoginRequest();
        request.idno = "A123456789";
        request.password = "abc123";
        request.sipId = "127.0.0.1";
        request.appVersion = "1.0.0";
        api.receiveUserLogin(request);
        // The test waits here until the login callback is recorded.
        await("onUserLogin");
        // as LoginPresenter does on a successful login
        AppSettings.getInstance2(app).setAccount(app, api.getServerMessage());
    }

    @After
    public void tearDown() {
        // The screen goes down first, then the services, then the servers they talk to.
        if (screen != null) screen.pause().stop().destroy();
        if (orderService != null) orderService.destroy();
        if (quoteService != null) quoteService.destroy();
        AbkFacade.shutdown();
        if (names != null) names.stop();
        if (quotes != null) quotes.stop();
        gateway.stop();
    }

    @Test
    public void todaysOrdersPageListsThePlacedOrder() {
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
        // The buy of 2000 shares at 590 goes straight to the api; onPushSOrder marks the gateway's
        // push back.
        api.submitOrder(form);
        await("onPushSOrder");

        View page = openTodaysOrders();
        ExpandableListView list = page.findViewById(R.id.expandableListView);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // The group view is built from the adapter, so its texts are read without scrolling or
        // layout.
        String row = texts(list.getExpandableListAdapter().getGroupView(0, false, null, list)).toString();
        assertTrue(row, row.contains("台積電") && row.contains("買進") && row.contains("590"));
        assertEquals(View.GONE, page.findViewById(R.id.textView_NoData).getVisibility());
    }

    @Test
    public void todaysOrdersPageOfAnAccountWithNothingShowsNoData() {
        // A fresh account has no orders today, so the page must show its no-data text.
        View page = openTodaysOrders();
        assertEquals(View.VISIBLE, page.findViewById(R.id.textView_NoData).getVisibility());
    }

    /** Menu 1537's screen: StockOrderRequestActivity on page 0, once the gateway has answered its query. */
    private View openTodaysOrders() {
        // An earlier onSOrder is dropped, so await waits for this page's own query answer.
        events.remove("onSOrder");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockOrderRequestActivity.class);
        intent.putExtra("啟始顯示頁", 0);
        ActivityController<StockOrderRequestActivity> page = Robolectric.buildActivity(StockOrderRequestActivity.class, intent);
        screen = page;
        // setup runs the activity through create, start, resume and visible, which makes its
        // query.
        page.setup();
        await("onSOrder");
        // Ten more idles after the answer let the page fill its list from it.
        for (int i = 0; i < 10; i++) idle();
        return page.get().getWindow().getDecorView();
    }

    /** Runs the main looper until the order service reports the named callback, and returns its argument. */
    private Object await(String callback) {
        // Up to 400 idles; on failure the message lists the callbacks that did arrive.
        for (int i = 0; i < 400 && !events.containsKey(callback); i++) idle();
        assertTrue(callback + " not called; got " + events.keySet(), events.containsKey(callback));
        return events.get(callback);
    }
}
