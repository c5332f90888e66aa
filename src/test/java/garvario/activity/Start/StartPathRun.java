package garvario.activity.Start;

import static garvario.activity.AppRun.idle;
import static garvario.activity.AppRun.texts;
import static garvario.activity.AppRun.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;
import garvario.activity.Login.LoginActivity;
import garvario.activity.Main.MainActivity;

import localserver.QueryServer;
import localserver.TradeBook;
import localserver.TradeGatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import telbeVik.KernelSettings;

/**
 * The start command: boots the manifest's launcher (StartActivity, with GlobalApplication) against
 * the local query server and trading gateway, and prints what each screen shows on the way to the
 * main menu. The test does the host's part only: it starts the manifest's content providers and
 * services as Android would, starts the next activity each screen asks for, and types and taps as
 * a user would.
 *
 * Run: mvn test -Dtest=StartPathRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathRun {
    private TradeGatewayServer gateway;
    private QueryServer queryServer;

    @BeforeClass
    public static void trustStub() {
        System.setProperty("javax.net.ssl.trustStore", "stubs/localserver/trade-gateway-trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @Before
    public void setUp() throws Exception {
        TradeBook book = new TradeBook();
        book.setVersionLimit("1.0"); // the oldest version the server still accepts: this build's
        book.addStock("2330", "台積電", 600);
        book.addAccount(new TradeBook.Account("A123456789", "abc123", "王小明", "9A00", "0123456", "001",
                "12345678901", null, 2000000, 5000000));
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        book.addMessage("1", "系統維護公告", "1", new java.util.Date(now - day), new java.util.Date(now + day), "");
        gateway = new TradeGatewayServer(book, 0, "stubs/localserver/trade-gateway.p12");
        gateway.start();
        queryServer = new QueryServer(0, "127.0.0.1", 1);
        queryServer.start();
        System.setProperty("broker.qs.url", queryServer.getUrl());

        // the device has its storage mounted, as StartActivity's start check requires
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.security.Security.addProvider(new garvario.activity.AppRun.DeviceKeyStore.Provider());
        Application app = RuntimeEnvironment.getApplication();
        KernelSettings.getInstance(app).setConnectPort(gateway.getPort());
        AppRun.startHostComponents(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("broker.qs.url");
        queryServer.stop();
        gateway.stop();
    }

    @Test
    public void startLoginAndMainMenu() {
        ActivityController<LoginActivity> login = startToLogin();

        enterAndLogin(login.get(), "abc123");
        ActivityController<MainActivity> main = next(login, MainActivity.class, waitForNext(login.get()));
        show(main.get());
        // the side menu opens from the toolbar's navigation button, as a user taps it
        ViewGroup toolbar = main.get().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                AppRun.tapShown(toolbar.getChildAt(i));
            }
        }
        // the drawer slides in on draw passes, which Robolectric does not make: the test makes them
        View drawer = main.get().findViewById(R.id.drawerLayout_main);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        show(main.get());
        View menu = main.get().findViewById(R.id.mainMenuView);
        assertNotNull(menu);
        assertTrue("the main menu lists its entries", texts(menu).size() > 0);
        // leaving the app stops the main screen listening to the quote link the next start brings up
        main.pause().stop().destroy();
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() {
        ActivityController<LoginActivity> login = startToLogin();
        enterAndLogin(login.get(), "wrong1");
        Dialog refusal = AppRun.waitForDialog("帳號或密碼錯誤");
        assertNotNull("no dialog shows 帳號或密碼錯誤", refusal);
        show(refusal);
        assertNull(shadowOf(login.get()).getNextStartedActivity());
    }

    /** StartActivity through the query server, order service, version limit, system message and root warning. */
    private ActivityController<LoginActivity> startToLogin() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        show(start.get());
        Intent next = null;
        boolean messageShown = false;
        for (int i = 0; i < 400 && next == null; i++) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View close = dialog.findViewById(R.id.button_Close);
                View yes = dialog.findViewById(R.id.button_Yes);
                if (close != null || yes != null) {
                    show(dialog);
                    messageShown |= texts(dialog.getWindow().getDecorView()).contains("系統維護公告");
                    AppRun.tapShown(close != null ? close : yes);
                }
            }
            next = shadowOf(start.get()).getNextStartedActivity();
        }
        assertTrue("the system message dialog shows the server's message", messageShown);
        assertNotNull("StartActivity opened no screen", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        start.pause().stop();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup();
        idle();
        show(login.get());
        return login;
    }

    private void enterAndLogin(Activity login, String password) {
        ((EditText) login.findViewById(R.id.editText_ID)).setText("A123456789");
        ((EditText) login.findViewById(R.id.editText_Password)).setText(password);
        AppRun.tapShown(login.findViewById(R.id.button_Login));
    }

    private <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from, Class<T> cls, Intent intent) {
        assertNotNull(from.get().getClass().getSimpleName() + " opened no screen", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        from.pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getOwnerActivity() == activity) {
                show(d);
            }
        }
    }

    private static void show(Dialog dialog) {
        System.out.println("   [dialog] " + texts(dialog.getWindow().getDecorView()));
    }
}
