package garvario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garvario.activity.Login.LoginActivity;
import garvario.activity.Main.MainActivity;
import garvario.activity.Start.StartActivity;

import localserver.FdcServer;
import localserver.MessageServer;
import localserver.QueryServer;
import localserver.QuoteNameServer;
import localserver.QuotePushServer;
import localserver.TradeBook;
import localserver.TradeGatewayServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import telbeVik.KernelSettings;

/**
 * The program as a user meets it, for the job tests: every local server on loopback (trading
 * gateway, query server, quote name/push servers, FDC content and message servers), the app's
 * settings pointed at them, the host's start of the manifest's providers and services, then
 * StartActivity through login to MainActivity and a menu entry. Fill {@link #book} and
 * {@link #quotes} before {@link #start()}; {@link #close()} stops everything.
 */
public class AppRun implements AutoCloseable {
    public static final String ID = "A123456789";
    public static final String PASSWORD = "abc123";

    public final TradeBook book = new TradeBook();
    public final QuotePushServer quotes;
    public final FdcServer fdc = new FdcServer(0);
    public final MessageServer messages = new MessageServer(0);
    public TradeGatewayServer gateway;
    public ActivityController<MainActivity> main;
    private QueryServer queryServer;
    private QuoteNameServer names;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    public AppRun() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", "stubs/localserver/trade-gateway-trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // spinners report a selection only when it changes, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        book.setVersionLimit("1.0");
        book.addStock("2330", "台積電", 600);
        book.addAccount(new TradeBook.Account(ID, PASSWORD, "王小明", "9A00", "0123456", "001",
                "12345678901", null, 2000000, 5000000));
        // the app reaches the push server on its fixed port; prices stay put unless a test moves them
        quotes = new QuotePushServer(6214, 600000);
        quotes.addSymbol((byte) 1, "2330", "台積電", 600.00);
        quotes.addSymbol((byte) 16, "2330", "台積電", 600.00);
    }

    /** Starts the servers, points the app's settings at them and starts the host's components. */
    public AppRun start() throws Exception {
        com.midero.aBkManager.AbkFacade.shutdown();
        java.lang.reflect.Field settings = renvaTra.BrokerSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        // the message client takes its server's address once per process; each run has a new server
        for (String name : new String[]{"instance", "initialized"}) {
            java.lang.reflect.Field f = melreRen.tools.message.MessageRequester.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, "instance".equals(name) ? null : Boolean.FALSE);
        }
        // the app's settings object is made once per process, as on a device; each run is a new install
        java.lang.reflect.Field appSettings = app.account.AppSettings.class.getDeclaredField("instance2");
        appSettings.setAccessible(true);
        appSettings.set(null, null);
        java.lang.reflect.Field client = com.garvario.securities.mBroker.BrokerManager.class.getDeclaredField("apiClient");
        client.setAccessible(true);
        client.set(null, null);
        // the screen scaler reads the screen once per process; each run has its own screen
        java.lang.reflect.Field scaler = app.layout.ScreenScaler.class.getDeclaredField("instance");
        scaler.setAccessible(true);
        scaler.set(null, null);
        gateway = new TradeGatewayServer(book, 0, "stubs/localserver/trade-gateway.p12");
        gateway.start();
        queryServer = new QueryServer(0, "127.0.0.1", 1);
        queryServer.start();
        quotes.start();
        names = new QuoteNameServer(7443, "PS", "127.0.0.1");
        names.start();
        fdc.start();
        messages.start();
        System.setProperty("broker.qs.url", queryServer.getUrl());
        System.setProperty("broker.fdc.url", fdc.getBaseUrl());
        System.setProperty("broker.msg.url", messages.getUrl());
        // the broker's web pages (message center, online service, subscription) on the message server's host
        System.setProperty("broker.web.url", messages.getUrl());

        Application app = RuntimeEnvironment.getApplication();
        KernelSettings kernel = KernelSettings.getInstance(app);
        kernel.setConnectIp("127.0.0.1");
        kernel.setConnectIp2("127.0.0.1");
        kernel.setConnectPort(gateway.getPort());
        kernel.setConnectPort2(gateway.getPort());
        app.getSharedPreferences("MBkServiceSettings", Context.MODE_PRIVATE).edit()
                .putString("KEY_NMHost", "127.0.0.1").putInt("KEY_NMSocketMainPort", 7443)
                .putString("KEY_LastConnectDate", new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN).format(new Date()))
                .commit();
        // the device has its storage mounted, as StartActivity's start check requires
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        if (java.security.Security.getProvider("AndroidKeyStore") == null) {
            java.security.Security.addProvider(new DeviceKeyStore.Provider());
        }
        startHostComponents(app);
        return this;
    }

    /** StartActivity, its dialogs closed as a user closes them, then the login screen with the given password. */
    public ActivityController<LoginActivity> toLogin() {
        return toLogin(null);
    }

    /** The same, StartActivity launched with {@code launch} (another app's intent; null: the launcher's). */
    public ActivityController<LoginActivity> toLogin(Intent launch) {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, launch).setup();
        screens.add(start);
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View close = dialog.findViewById(R.id.button_Close);
                View yes = dialog.findViewById(R.id.button_Yes);
                if (close != null || yes != null) {
                    tapShown(close != null ? close : yes);
                }
            }
            next = shadowOf(start.get()).getNextStartedActivity();
        }
        return follow(start, LoginActivity.class, next);
    }

    /** From the start through login to the main menu. */
    public MainActivity login() {
        ActivityController<LoginActivity> login = toLogin();
        ((EditText) login.get().findViewById(R.id.editText_ID)).setText(ID);
        ((EditText) login.get().findViewById(R.id.editText_Password)).setText(PASSWORD);
        tapShown(login.get().findViewById(R.id.button_Login));
        main = follow(login, MainActivity.class, waitForNext(login.get()));
        return main.get();
    }

    /**
     * Menu entry {@code menuId}, as MainMenuView's row runs it: a page in the main screen, or a
     * screen of its own, which the host then starts. Returns the activity that shows it.
     */
    public Activity menu(int menuId) {
        shadowOf(main.get()).clearNextStartedActivities();
        main.get().showFragment(menuId);
        idle();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        if (next == null) {
            return main.get();
        }
        return start(next);
    }

    /** The host starting a screen from the intent it was asked for. */
    public Activity start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        screens.add(c);
        c.create();
        idle();
        // Robolectric posts onServiceConnected even to a connection unbound meanwhile (a pager page
        // dropped on start); once the screen is created, binds are answered inside bindService, so
        // only bound pages hear it, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
        try {
            c.start().postCreate(null);
            idle();
            c.resume();
            idle();
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(false);
        }
        // the first frame posts the toolbar menu's build as the window attaches; pages the pager
        // makes in that frame hear their bind later through the main looper, as on a device
        c.visible();
        idle();
        return c.get();
    }

    /** The screen {@code from} asked for last, started by the host; fails if there is none. */
    public Activity next(Activity from) {
        Intent next = waitForNext(from);
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", next);
        Activity started = start(next);
        // a screen that finished as it opened the next one goes, as the host ends it
        for (int i = 0; i < screens.size() && from.isFinishing(); i++) {
            if (screens.get(i).get() == from) {
                screens.remove(i).pause().stop().destroy();
            }
        }
        return started;
    }

    /**
     * The screen {@code from}, started for a result by {@code to}, has finished: as on a device the
     * host ends it, and {@code to}, stopped meanwhile, takes the result and comes back to the front.
     */
    public void back(Activity from, Activity to) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get() == from) screens.remove(i).pause().stop().destroy();
        }
        for (ActivityController<?> c : screens) {
            if (c.get() != to) continue;
            c.pause().stop();
            shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
            c.restart().start().resume();
            idle();
        }
    }

    /** The user leaves the app from {@code screen} and comes back to it: the host stops and restarts it. */
    public void leaveAndReturn(Activity screen) {
        for (ActivityController<?> c : screens) {
            if (c.get() != screen) continue;
            c.pause().stop();
            idle();
            c.restart().start().resume();
            idle();
        }
    }

    private <T extends Activity> ActivityController<T> follow(ActivityController<? extends Activity> from, Class<T> cls, Intent intent) {
        assertNotNull(from.get().getClass().getSimpleName() + " opened no screen", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        from.pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        idle();
        return controller;
    }

    public static Intent waitForNext(Activity activity) {
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Runs the main looper until the texts shown under {@code view} contain {@code text} (at most 10 s). */
    public static boolean waitForText(View view, String text) {
        for (int i = 0; i < 400; i++) {
            if (String.join("|", texts(view)).contains(text)) {
                return true;
            }
            idle();
        }
        return false;
    }

    /** The showing dialog whose texts contain {@code text}, waited for at most 10 s; null if none. */
    public static Dialog waitForDialog(String text) {
        for (int i = 0; i < 400; i++) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && String.join("|", texts(d.getWindow().getDecorView())).contains(text)) {
                    return d;
                }
            }
            idle();
        }
        return null;
    }

    /** The certificate a screen asks for, applied through the app's own dialogs with the birth date. */
    public static void applyForCertificate() {
        assertNotNull("no dialog offers 立即申請", waitForDialog("立即申請"));
        tap("立即申請");
        Dialog birth = waitForDialog("請輸入西元出生年月日");
        ((EditText) first(birth.getWindow().getDecorView(), EditText.class)).setText("19700101");
        tap("確定");
        assertNotNull("no dialog shows 憑證作業成功！", waitForDialog("憑證作業成功！"));
        tap("確定");
        idle();
    }

    /** Taps the view showing the text in the latest showing dialog that has one. */
    public static void tap(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView(), text) : null;
            if (v != null) {
                tapShown(v);
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** Taps {@code view} as a user can: it must show, have a size and stand on screen. */
    public static void tapShown(View view) {
        assertOnScreen(view);
        view.performClick();
        idle();
    }

    /** Taps the row of {@code list} that holds {@code view}, as a user can: the row must stand on screen. */
    public static void tapRow(AbsListView list, View view) {
        assertNotNull("no row to tap", view);
        View row = view;
        while (row.getParent() != list) row = (View) row.getParent();
        assertOnScreen(row);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    private static void assertOnScreen(View view) {
        assertNotNull("no view to tap", view);
        // scrolls under way end, the view is scrolled into sight as a user would, and the pagers settle
        settle(view);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle(view);
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0
                || !view.getGlobalVisibleRect(new Rect())) {
            throw new AssertionError(view + " is not shown, has no size or is off screen");
        }
    }

    /**
     * Lets the pagers and scrollers above {@code view} finish scrolling, frame by frame, as a
     * device draws them; Robolectric draws no frames.
     */
    private static void settle(View view) {
        for (int frame = 0; frame < 100; frame++) {
            boolean moved = false;
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                int x = v.getScrollX(), y = v.getScrollY();
                v.computeScroll();
                moved |= x != v.getScrollX() || y != v.getScrollY();
            }
            if (!moved && frame > 0) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The first view under {@code view} whose text is {@code text}; null if none. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view under {@code view} of the given class; null if none. */
    public static <T extends View> T first(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets 25 ms pass, on the app's clock as in real time, as a user waits. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The visible, non-empty texts under {@code view}, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** What Android does at process start: content providers by initOrder, and the app's services ready to bind. */
    public static void startHostComponents(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES);
        List<ProviderInfo> providers = new ArrayList<>(Arrays.asList(info.providers));
        providers.sort(Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
        for (ProviderInfo p : providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p);
        }
        for (ServiceInfo s : info.services) {
            // the app's own services (the order and quote services); the libraries' start on their own
            if (!s.name.startsWith("melriVio.") && !s.name.startsWith("renvaTra.")) {
                continue;
            }
            Class<? extends android.app.Service> cls = Class.forName(s.name).asSubclass(android.app.Service.class);
            Intent intent = new Intent(app, cls);
            android.app.Service service = Robolectric.buildService(cls, intent).create().get();
            IBinder binder = service.onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
        }
    }

    /** The device's AndroidKeyStore (the login screen keeps its fingerprint key there): keys held in memory. */
    public static class DeviceKeyStore extends java.security.KeyStoreSpi {
        static final java.util.Map<String, java.security.Key> KEYS = new java.util.concurrent.ConcurrentHashMap<>();

        public static class Provider extends java.security.Provider {
            public Provider() {
                super("AndroidKeyStore", "1.0", "device key store");
                put("KeyStore.AndroidKeyStore", DeviceKeyStore.class.getName());
                put("KeyGenerator.AES", Generator.class.getName());
            }
        }

        public static class Generator extends javax.crypto.KeyGeneratorSpi {
            private String alias;
            @Override protected void engineInit(java.security.SecureRandom random) {}
            @Override protected void engineInit(int keysize, java.security.SecureRandom random) {}
            @Override protected void engineInit(java.security.spec.AlgorithmParameterSpec spec, java.security.SecureRandom random) {
                alias = ((android.security.keystore.KeyGenParameterSpec) spec).getKeystoreAlias();
            }
            @Override protected javax.crypto.SecretKey engineGenerateKey() {
                try {
                    javax.crypto.SecretKey key = javax.crypto.KeyGenerator.getInstance("AES").generateKey();
                    KEYS.put(alias, key);
                    return key;
                } catch (java.security.NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        @Override public java.security.Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public java.security.cert.Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public java.security.cert.Certificate engineGetCertificate(String alias) { return null; }
        @Override public java.util.Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, java.security.Key key, char[] password, java.security.cert.Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, java.security.cert.Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, java.security.cert.Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public java.util.Enumeration<String> engineAliases() { return java.util.Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(java.security.cert.Certificate cert) { return null; }
        @Override public void engineStore(java.io.OutputStream stream, char[] password) {}
        @Override public void engineLoad(java.io.InputStream stream, char[] password) {}
    }

    @Override
    public void close() {
        try {
            for (int i = screens.size() - 1; i >= 0; i--) {
                // each step alone: a screen the test already paused or stopped still gets destroyed
                ActivityController<?> screen = screens.get(i);
                try {
                    screen.pause();
                } catch (RuntimeException ignored) {
                    // paused already
                }
                try {
                    screen.stop();
                } catch (RuntimeException ignored) {
                    // stopped already
                }
                try {
                    screen.destroy();
                } catch (RuntimeException ignored) {
                    // destroyed already
                }
            }
        } finally {
            System.clearProperty("broker.qs.url");
            System.clearProperty("broker.fdc.url");
            System.clearProperty("broker.msg.url");
            System.clearProperty("broker.web.url");
            messages.stop();
            fdc.stop();
            if (names != null) names.stop();
            quotes.stop();
            if (queryServer != null) queryServer.stop();
            if (gateway != null) gateway.stop();
            com.midero.aBkManager.AbkFacade.shutdown();
        }
    }
}
