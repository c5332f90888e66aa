/*
 * Drives one Robolectric test through fingerprint login from start to finish. The sensor shadow is
 * given detected hardware and one enrolled fingerprint before any run starts. A first AppRun logs
 * in by password, declines the fingerprint guide dialog, builds the MainActivity it is sent to,
 * and turns fingerprint login on from a menu screen. That run is torn down, and a second AppRun
 * must show the scan dialog at login and reach MainActivity once the shadow reports a successful
 * scan. The two fields keep whatever is still open, so the @After method can release it when an
 * assertion fails partway.
 */
package garvario.activity.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;
import garvario.activity.Login.LoginActivity;
import garvario.activity.Main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Fingerprint login (job 4) on a device with a fingerprint sensor and one enrolled finger: turned
 * on from the side menu after a password login, then used to log in at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintJobsTest {
    private AppRun run;
    /**
     * Set only once the first login has led to MainActivity, and cleared before the second run, so
     * close() never destroys the same activity twice.
     */
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        // Either field may still be null if the test stopped before filling it, hence the checks.
        if (main != null) main.pause().stop().destroy();
        if (run != null) run.close();
    }

    /**
     * Scans the activity's support fragments for an instance of cls and returns the first match,
     * so a subclass also counts. Between scans it idles the app, for up to 400 passes, then fails
     * with the class's simple name.
     */
    private static <T extends Fragment> T waitForFragment(FragmentActivity activity, Class<T> cls) {
        for (int i = 0; i < 400; i++) {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f)) return cls.cast(f);
            }
            AppRun.idle();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void fingerprintLoginIsTurnedOnAndLogsInAtTheNextStart() throws Exception {
        // The feature flag and the sensor state are set before either AppRun starts, so both
        // logins see the same device; the extracted shadow is kept and reused in the second run.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        // password login; the offer of fingerprint login is put off
        run = new AppRun().start();
        ActivityController<LoginActivity> login = run.toLogin();
        ((EditText) login.get().findViewById(R.id.editText_ID)).setText(AppRun.ID);
        ((EditText) login.get().findViewById(R.id.editText_Password)).setText(AppRun.PASSWORD);
        AppRun.tapShown(login.get().findViewById(R.id.button_Login));
        // The guide is located by its fragment class. Its toggle label is checked before its
        // cancel button declines the offer.
        android.app.Dialog guide = waitForFragment(login.get(), FingerprintGuideDialog.class).getDialog();
        assertEquals("不再顯示", ((TextView) guide.findViewById(R.id.toggleButton_fingerprint_guide_dontshow_nexttime)).getText().toString());
        AppRun.tapShown(guide.findViewById(R.id.btn_fingerprint_guide_dialog_cancel));
        Intent next = AppRun.waitForNext(login.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from the intent the login screen sent and is also stored in
        // run.main; the later run.menu call is made on run.
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        run.main = main;

        run.menu(5383);
        TextView toggle = main.get().findViewById(R.id.toggleButton_fingerprint_switch_fragment);
        // The label reads "關閉" before the tap and "開啟" after the success dialog appears, which
        // shows the setting flipped.
        assertEquals("關閉", toggle.getText().toString());
        AppRun.tapShown(toggle);
        assertNotNull(AppRun.waitForDialog(main.get().getString(R.string.mbkapp_string_dialog_fingerprint_set_success)));
        assertEquals("開啟", toggle.getText().toString());
        // The first run is closed in full, and main is nulled so close() skips it.
        main.pause().stop().destroy();
        main = null;
        run.close();

        // the next start offers the scan, and the enrolled finger logs in
        run = new AppRun().start();
        login = run.toLogin();
        waitForFragment(login.get(), FingerprintScanDialog.class);
        // authenticationSucceeds delivers success to the callback the app registered through
        // FingerprintManager.authenticate, so that request must already be pending; the 40 idle
        // passes come first.
        for (int i = 0; i < 40; i++) AppRun.idle();
        sensor.authenticationSucceeds();
        next = null;
        // Asks waitForNext up to three times and stops at the first non-null intent.
        for (int i = 0; i < 3 && next == null; i++) next = AppRun.waitForNext(login.get());
        assertNotNull("the scanned finger did not log in", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
