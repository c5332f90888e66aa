package garvario.activity.SignatureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.account.AppSettings;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;
import garvario.activity.Login.LoginActivity;

import localserver.StatementSignatureServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The e-signature prompt: an account whose last signature is of an older statement than the one
 * in force is sent to sign when it opens a screen that asks (menu 4101), and choosing to sign takes
 * it back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureJobsTest {
    private AppRun run;
    private StatementSignatureServer sign;

    @After
    public void close() {
        System.clearProperty("broker.sign.url");
        if (sign != null) sign.stop();
        if (run != null) run.close();
    }

    @Test
    public void accountWithAnOlderSignatureIsSentToSign() throws Exception {
        run = new AppRun();
        sign = new StatementSignatureServer(0, "ST01", "2");
        sign.setSigned(AppRun.ID, "1");
        sign.start();
        System.setProperty("broker.sign.url", sign.getUrl());
        run.start();
        run.login();
        AppSettings settings = AppSettings.getInstance2(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 400 && !settings.getSignatureUrl().startsWith(sign.getUrl()); i++) AppRun.idle();
        assertFalse(settings.isSignatureStatus());

        Activity prompt = run.next(run.menu(4101));
        assertEquals(SignatureActivity.class, prompt.getClass());
        prompt.findViewById(R.id.ivRight).performClick();
        Intent login = AppRun.waitForNext(prompt);
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("bIsFromSignature", false));
    }
}
