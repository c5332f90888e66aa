/*
 * Exercises the SSO round trip under Robolectric. saveToken stores a sign-in in a file on external
 * storage. A request broadcast carrying a source package, a timestamp and a trust token makes the
 * app answer through onResult, and clearToken removes the file. The test App records every
 * onResult call in one list, and the tests remove what they read.
 */
package com.mivenix.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.mivenix.sso.exception.SSOException;
import com.mivenix.sso.util.FileUtil;
import com.mivenix.sso.util.NativeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SSO sign-in kept after login: saveToken stores it, another app's request (here sent by the
 * app to itself) gets it back through the broadcast pair, and it expires or is cleared. The app
 * starts as on Android 14 with its target SDK 34, which refuses a receiver of app broadcasts that
 * does not say whether other apps may send to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SSOTokenTest.App.class)
public class SSOTokenTest {

    private static final String VALIDATE_EXPORT_FLAGS = "robolectric.validateReceiverExportFlags";

    @BeforeClass
    public static void checkReceiverExportFlags() {
        // Set in @BeforeClass, so the property is already in place before any test method runs in
        // this class.
        System.setProperty(VALIDATE_EXPORT_FLAGS, "true");
    }

    @AfterClass
    public static void stopCheckingReceiverExportFlags() {
        System.clearProperty(VALIDATE_EXPORT_FLAGS);
    }

    public static class App extends SSOApplication {
        /**
         * Each entry is {username, password, exception} in that order, which is how result[0],
         * result[1] and result[2] are read below.
         */
        final List<Object[]> results = new ArrayList<>();

        @Override
        public void onResult(String username, String password, SSOException exception) {
            results.add(new Object[]{username, password, exception});
        }
    }

    /**
     * Builds the trust token from the same timestamp it sends, so the token matches unless the
     * timestamp itself is refused. Idling the main looper delivers the broadcast, so onResult has
     * run before exactly one recorded result is asserted.
     */
    private Object[] request(String timestamp) {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.mivenix.sso.request");
        intent.putExtra("com.mivenix.sso.source", app.getPackageName());
        intent.putExtra("com.mivenix.sso.timestamp", timestamp);
        intent.putExtra("com.mivenix.sso.token", new NativeUtil().getTrustToken(app, timestamp));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.results.size());
        return app.results.remove(0);
    }

    /**
     * The cast requires the third slot to hold an SSOException, and a refused request must carry
     * no username.
     */
    private static int errorCode(Object[] result) {
        assertNull(result[0]);
        return ((SSOException) result[2]).getErrorCode();
    }

    @Test
    public void savedTokenIsHandedBackUntilCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SSOManager.saveToken("A123456789", "pass123");
        // The test checks that saveToken creates this file under external storage and that
        // clearToken deletes it.
        File trustFile = new File(Environment.getExternalStorageDirectory(), ".mivenix/_a_b_c");
        assertTrue(trustFile.isFile());

        Object[] result = request(String.valueOf(System.currentTimeMillis()));
        assertEquals("A123456789", result[0]);
        assertEquals("pass123", result[1]);
        assertNull(result[2]);

        // After clearing, an otherwise valid request is answered with the remote-data-unavailable
        // code instead of the stored sign-in.
        SSOManager.clearToken();
        assertFalse(trustFile.exists());
        assertEquals(SSOException.ERROR_CODE_REMOTE_DATA_UNAVAILIABLE,
                errorCode(request(String.valueOf(System.currentTimeMillis()))));
    }

    /** A partner app opening this one with the sign-in in its request: the sign-in reaches onResult. */
    @Test
    public void signInSentWithRequestIsHandedOn() {
        App app = (App) RuntimeEnvironment.getApplication();
        String timestamp = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent("com.mivenix.sso.request");
        intent.putExtra("com.mivenix.sso.source", "com.example.partner");
        intent.putExtra("com.mivenix.sso.timestamp", timestamp);
        intent.putExtra("com.mivenix.sso.token", new NativeUtil().getTrustToken(app, timestamp));
        // The info extra joins id and password in one string. The test expects it to be split
        // after the id, so "B987654321secret1" comes back as "B987654321" and "secret1".
        intent.putExtra("com.mivenix.sso.info", FileUtil.encodeInfo(app, "B987654321secret1"));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, app.results.size());
        Object[] result = app.results.remove(0);
        assertEquals("B987654321", result[0]);
        assertEquals("secret1", result[1]);
        assertNull(result[2]);
    }

    @Test
    public void staleOrForgedRequestIsRefused() throws Exception {
        SSOManager.saveToken("A123456789", "pass123");
        // The timestamp is five minutes old, and its token is computed correctly for that
        // timestamp. The only reason left for the refusal is its age, hence the timeout code.
        String old = String.valueOf(System.currentTimeMillis() - 5 * 60 * 1000);
        assertEquals(SSOException.ERROR_CODE_TRUST_TOKEN_TIMEOUT, errorCode(request(old)));

        App app = (App) RuntimeEnvironment.getApplication();
        Intent forged = new Intent("com.mivenix.sso.request");
        forged.putExtra("com.mivenix.sso.source", app.getPackageName());
        forged.putExtra("com.mivenix.sso.timestamp", String.valueOf(System.currentTimeMillis()));
        // The timestamp is fresh, but this token was not computed from it, so the expected code is
        // the trust-token failure rather than the timeout.
        forged.putExtra("com.mivenix.sso.token", "not-a-token");
        app.sendBroadcast(forged);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SSOException.ERROR_CODE_TRUST_TOKEN_FAIL, errorCode(app.results.remove(0)));
    }

    @Test
    public void malformedSignInIsNotSaved() {
        // Each case breaks one rule: a nine-character id, a four-character password, a comma in
        // the password, and an empty id. The codes array is paired with the cases by index.
        String[][] cases = {{"A12345678", "pass123"}, {"A123456789", "pass"}, {"A123456789", "pa,ss123"}, {"", "pass123"}};
        int[] codes = {SSOException.ERROR_CODE_DATA_LENGTH_ID, SSOException.ERROR_CODE_DATA_LENGTH_PWD,
                SSOException.ERROR_CODE_DATA_FORMAT, SSOException.ERROR_CODE_DATA_EMPTY};
        for (int i = 0; i < cases.length; i++) {
            try {
                SSOManager.saveToken(cases[i][0], cases[i][1]);
                fail("saved " + cases[i][0]);
            } catch (SSOException e) {
                assertEquals(codes[i], e.getErrorCode());
            }
        }
        // After all four rejections, no sign-in information has been stored.
        assertNull(FileUtil.readInfo(RuntimeEnvironment.getApplication()));
    }
}
