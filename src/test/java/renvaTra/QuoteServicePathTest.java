package renvaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.FdcQuoteResponse;
import httpRequester.FDC.item.NewsItem;
import httpRequester.market.item.FdcCategoryList;
import localserver.FdcServer;
import localserver.QuoteNameServer;
import localserver.QuotePushServer;
import melreRen.base.MBkActivity;

/**
 * A quote screen's path: the activity's presenter binds MBkService, the service's thread reaches the
 * push server through the name server set in MBkServiceSettings, and the screen reads a snapshot
 * through its QuoteService and hears the pushed update through BrokerEventDispatcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuoteServicePathTest {
    private QuotePushServer ps;
    private QuoteNameServer nm;
    /**
     * Created in start() before any screen, so its binder is registered before the screen binds.
     */
    private ServiceController<MBkService> service;
    /**
     * Null until a test builds the screen; stop() checks it so a test that fails earlier still
     * tears down.
     */
    private ActivityController<QuoteScreen> screen;

    /** The smallest screen on MBkActivity: it records the symbols the dispatcher reports. */
    public static class QuoteScreen extends MBkActivity {
        /**
         * Each callback records a differently shaped string ("1_2330", "news …", "futures …", "etf
         * …"), so one list shows which listener type each reply reached.
         */
        final ArrayList<String> updated = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the window the base activity builds uses an AppCompat
            // theme.
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        SymbolQuote quote(byte serviceId, String symbolId) {
            // Returns null until quoteManager exists, so the tests' polling can call it from the
            // first round.
            return null == quoteManager ? null : quoteManager.getSymbolQuote(serviceId, symbolId);
        }

        @Override
        public void onListUpdated(byte serviceId, String symbolId, ArrayList<Integer> items) {
            updated.add(serviceId + "_" + symbolId);
        }

        @Override
        public void onDailyNewsLoaded(int total, ArrayList<FDCDailyNewsItem> results) {
            for (FDCDailyNewsItem item : results) {
                updated.add("news " + ((NewsItem) item).title);
            }
        }

        @Override
        public void onCategoryLoaded(FdcCategoryList page) {
            updated.add("futures " + page.symbol);
        }

        @Override
        public void onQuoteResponse(FdcQuoteResponse response) {
            updated.add("etf " + response.code);
        }

        /**
         * Left empty: the tests look only at the list callbacks.
         */
        @Override protected void onLoginSucceeded() {}
        @Override protected void onDataRefresh() {}
        @Override protected void onAllActivitiesClosed() {}
        @Override protected void onQuoteRefresh() {}
    }

    @Before
    public void start() throws Exception {
        // Robolectric makes a new application for each test, while an earlier test's application
        // may have created the settings singleton on its own preferences: start from a fresh one.
        AbkFacade.shutdown();
        // Clearing the private static field by reflection makes the next use build the settings on
        // this test's application.
        java.lang.reflect.Field settings = BrokerSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        ps = new QuotePushServer(6214, 200);
        ps.addSymbol((byte) 1, "2330", "台積電", 600.00);
        ps.start();
        nm = new QuoteNameServer(7443, "PS", "127.0.0.1");
        nm.start();
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the host and port are stored before the service is
        // created below and reads them.
        context.getSharedPreferences("MBkServiceSettings", Context.MODE_PRIVATE).edit()
                .putString("KEY_NMHost", "127.0.0.1").putInt("KEY_NMSocketMainPort", 7443)
                // Today's date keeps the ports: on a new day the service falls back to the defaults.
                .putString("KEY_LastConnectDate", new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN).format(new Date()))
                .commit();
        service = Robolectric.buildService(MBkService.class).create();
        // Robolectric's shadow hands this binder to any bindService for MBkService, in place of
        // the system's binding.
        IBinder binder = service.get().onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MBkService.class), binder);
    }

    @After
    public void stop() {
        if (null != screen) {
            screen.pause().stop().destroy();
        }
        // Clients close before what they connect to: screen first, then service and facade, then
        // the name and push servers.
        service.destroy();
        AbkFacade.shutdown();
        nm.stop();
        ps.stop();
    }

    /**
     * Each round runs the main looper's queued work and sleeps 20 ms, so 5000 ms allows at most
     * about 250 rounds; on timeout it returns quietly and the asserts that follow report the
     * failure.
     */
    private static void waitFor(long millis, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void screenGetsSnapshotAndPushedUpdate() throws Exception {
        screen = Robolectric.buildActivity(QuoteScreen.class).create().start().resume();
        final QuoteScreen activity = screen.get();
        // Waits for both the quote object and its item 3, the field the push server's 600.00 is
        // read back from.
        waitFor(5000, () -> null != activity.quote((byte) 1, "2330")
                && activity.quote((byte) 1, "2330").hasValue(3));
        SymbolQuote quote = activity.quote((byte) 1, "2330");
        assertNotNull(quote);
        assertEquals(600.00, quote.getValue(3), 1e-9);
        // The entry joins serviceId and symbolId with an underscore, so 1 and "2330" give
        // "1_2330".
        waitFor(5000, () -> activity.updated.contains("1_2330"));
        assertTrue(activity.updated.contains("1_2330"));
    }

    @Test
    public void contentPagesReachTheScreenAsTheListenerTypes() throws Exception {
        // Built with port 0 and read back through getBaseUrl, the address the broker.fdc.url
        // property hands to the service.
        FdcServer fdc = new FdcServer(0);
        fdc.start();
        System.setProperty("broker.fdc.url", fdc.getBaseUrl());
        try {
            fdc.publish("TSE", 1, false, "Finance 1", "story");
            screen = Robolectric.buildActivity(QuoteScreen.class).create().start().resume();
            final QuoteScreen activity = screen.get();
            // Lets the screen's startup work queued on the main looper run before the requests go
            // out.
            shadowOf(Looper.getMainLooper()).idle();
            MBkService api = service.get();
            // Each request is expected back on a different listener: revenue for TSE as the
            // published news title, symbol events for TXF as a futures page, and 0050 as an ETF
            // quote response; the expected codes carry a .TW suffix the requests lack.
            api.requestRevenue(activity, "TSE", 1, 0);
            api.requestSymbolEvents((byte) 16, "TXF");
            api.sendRequest("0050");
            waitFor(5000, () -> activity.updated.contains("news Finance 1")
                    && activity.updated.contains("futures TXF.TW") && activity.updated.contains("etf 0050.TW"));
            assertTrue(activity.updated.toString(), activity.updated.contains("news Finance 1"));
            assertTrue(activity.updated.contains("futures TXF.TW"));
            assertTrue(activity.updated.contains("etf 0050.TW"));
        } finally {
            // Cleared in finally so neither the property nor the server outlives this test, even
            // when an assert fails.
            System.clearProperty("broker.fdc.url");
            fdc.stop();
        }
    }
}
