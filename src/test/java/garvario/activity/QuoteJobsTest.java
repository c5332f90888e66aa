package garvario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import app.account.AppSettings;

import com.midero.aBkManager.AbkFacade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import garvario.activity.StockOverview.StockOverviewActivity;
import localserver.FdcServer;
import melriVio.MBkOrderService_Garvario;
import localserver.QuoteNameServer;
import localserver.QuotePushServer;
import renvaTra.BrokerSettings;
import renvaTra.MBkService;

/**
 * The single-stock overview (quote job 8) opened the way its callers open it after login
 * (entry point 9 with a symbol), against the local quote name/push servers and the FDC content server.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {
    private QuotePushServer ps;
    private QuoteNameServer nm;
    private FdcServer fdc;
    private ServiceController<MBkService> service;
    private ServiceController<MBkOrderService_Garvario> orderService;
    private ActivityController<?> screen;

    @Before
    public void start() throws Exception {
        AbkFacade.shutdown();
        java.lang.reflect.Field settings = BrokerSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        // prices stay put: the overview shows the book the stub quotes around 600.00
        ps = new QuotePushServer(6214, 60000);
        ps.addSymbol((byte) 1, "2330", "台積電", 600.00);
        ps.start();
        nm = new QuoteNameServer(7443, "PS", "127.0.0.1");
        nm.start();
        fdc = new FdcServer(0);
        fdc.start();
        System.setProperty("broker.fdc.url", fdc.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("MBkServiceSettings", Context.MODE_PRIVATE).edit()
                .putString("KEY_NMHost", "127.0.0.1").putInt("KEY_NMSocketMainPort", 7443)
                .putString("KEY_LastConnectDate", new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN).format(new Date()))
                .commit();
        // Each of the app's two services answers its own bind, as on a device.
        Intent quote = new Intent(context, MBkService.class);
        service = Robolectric.buildService(MBkService.class, quote).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(quote,
                new ComponentName(context, MBkService.class), service.get().onBind(quote));
        Intent order = new Intent(context, MBkOrderService_Garvario.class);
        orderService = Robolectric.buildService(MBkOrderService_Garvario.class, order).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(order,
                new ComponentName(context, MBkOrderService_Garvario.class), orderService.get().onBind(order));
    }

    @After
    public void stop() throws Exception {
        try {
            if (null != screen) {
                screen.pause().stop().destroy();
            }
        } finally {
            // the servers go first, so a screen that fails on closing leaves no port taken
            System.clearProperty("broker.fdc.url");
            fdc.stop();
            nm.stop();
            ps.stop();
            try {
                orderService.destroy();
                service.destroy();
            } finally {
                AbkFacade.shutdown();
            }
        }
    }

    private static void waitFor(long millis, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The lifecycle steps with the main looper run between them, as on a device. */
    private static void open(ActivityController<?> c) {
        c.create();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric posts onServiceConnected even to a connection unbound meanwhile (a pager
        // page dropped on start); once the activity is created, the pages' binds are answered
        // inside bindService, so only bound pages hear it, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
        c.start().postCreate(null);
        shadowOf(Looper.getMainLooper()).idle();
        c.resume();
        shadowOf(Looper.getMainLooper()).idle();
        c.visible();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under the view, joined with '|'. */
    private static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The stock overview of {@code symbolId}, as the quote list opens it; built, not yet started. */
    private ActivityController<StockOverviewActivity> overview(int serviceId, String symbolId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 9);
        intent.putExtra("當前商品ServiceID", serviceId);
        intent.putExtra("當前商品SymbolID", symbolId);
        ActivityController<StockOverviewActivity> c = Robolectric.buildActivity(StockOverviewActivity.class, intent);
        screen = c;
        return c;
    }

    @Test
    public void overviewShowsStubPrice() throws Exception {
        ActivityController<StockOverviewActivity> c = overview(1, "2330");
        open(c);
        final View root = c.get().getWindow().getDecorView();
        waitFor(8000, () -> texts(root).contains("買進\n599.95|賣出\n600.05"));
        assertTrue(texts(root), texts(root).contains("買進\n599.95|賣出\n600.05"));
    }

    /** One shake goes back once; a shake after the phone has settled goes back again. */
    @Test
    public void oneShakeGoesBackOnce() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<StockOverviewActivity> c = overview(1, "2330");
        // the shake box of the quote settings, ticked before the screen opens: the screen stays
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setShakeEnabled(true);
        open(c);
        assertFalse(c.get().isFinishing());
        final int[] backs = {0};
        c.get().getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                backs[0]++;
            }
        });
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // held upright and shaken up and down: x stays near 0, y swings past 14 and back
        float[][] shake = {{0f, 20f, 0f}, {0f, 8f, 0f}, {0f, 20f, 0f}, {0f, 6f, 0f}, {0f, 19f, 0f}};
        long ms = 1000000L;
        for (int i = 0; i < shake.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(shake[i]).setTimestamp(i * 100 * ms).build());
        }
        assertEquals(1, backs[0]);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 9.8f, 0f}).setTimestamp(1500 * ms).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 20f, 0f}).setTimestamp(1600 * ms).build());
        assertEquals(2, backs[0]);
    }

    @Test
    public void overviewTellsSymbolStubDoesNotHold() throws Exception {
        ActivityController<StockOverviewActivity> c = overview(16, "9999");
        open(c);
        final View root = c.get().getWindow().getDecorView();
        waitFor(8000, () -> texts(root).contains("無法取得[9999]報價資料"));
        assertTrue(texts(root), texts(root).contains("無法取得[9999]報價資料"));
    }
}
