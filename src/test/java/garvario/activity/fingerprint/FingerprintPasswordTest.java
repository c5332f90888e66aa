package garvario.activity.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;

import app.crypto.CryptoUtil;
import jaltaNo.AccountSettings;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The password that fingerprint login sends: the login stores it encrypted under the order
 * settings key, and the fingerprint login reads it back (AppSettings.getSavedPassword).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FingerprintPasswordTest {

    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // AccountSettings keeps the preferences of the first context it saw; each test has a new one.
        Field instance = AccountSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        prefs = context.getSharedPreferences("MBkOrderSettings", Context.MODE_PRIVATE);
    }

    @Test
    public void passwordIsStoredEncryptedAndReadBackForFingerprintLogin() {
        AccountSettings.getInstance(context).setUserFingerPrintPassword("pw1234");

        assertNotEquals("pw1234", prefs.getString("KEY_UserFingerPrintPassword", ""));
        assertEquals("pw1234", AccountSettings.getInstance(context).getUserFingerPrintPassword());
    }

    @Test
    public void passwordEncryptedUnderAnotherKeyIsRefused() {
        prefs.edit().putString("KEY_UserFingerPrintPassword",
                CryptoUtil.encryptAesHex("pw1234", "AnotherKey")).commit();

        assertEquals("", AccountSettings.getInstance(context).getUserFingerPrintPassword());
    }
}
