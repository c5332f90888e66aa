package garvario.activity.SignatureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import app.account.AppSettings;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;
import garvario.activity.Login.LoginActivity;
import garvario.activity.WebView.BannerWebViewActivity;

import localserver.StatementSignatureServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The e-signature prompt: an account whose last signature is of an older statement than the one
 * in force is sent to sign when it opens a screen that asks (menu 4101), and choosing to sign takes
 * it back to the login screen, after which the signing page opens in the app's web view.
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
    @Config(qualifiers = "w411dp-h891dp")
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

        // 稍後簽署 closes the prompt; the screen asks again the next time it opens
        Activity prompt = run.next(run.menu(4101));
        assertEquals(SignatureActivity.class, prompt.getClass());
        AppRun.tapShown(prompt.findViewById(R.id.ivLeft));
        assertTrue(prompt.isFinishing());
        prompt = run.next(run.menu(4101));
        assertEquals(SignatureActivity.class, prompt.getClass());
        AppRun.tapShown(prompt.findViewById(R.id.ivRight));
        Intent login = AppRun.waitForNext(prompt);
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("bIsFromSignature", false));

        // after the login the signing page opens in the app's web view
        Activity again = run.start(login);
        ((EditText) again.findViewById(R.id.editText_ID)).setText(AppRun.ID);
        ((EditText) again.findViewById(R.id.editText_Password)).setText(AppRun.PASSWORD);
        shadowOf(again).clearNextStartedActivities();
        AppRun.tapShown(again.findViewById(R.id.button_Login));
        Activity page = run.next(run.next(again));
        assertEquals(BannerWebViewActivity.class, page.getClass());
        assertEquals(sign.getUrl() + "/sign?StatementType=ST01",
                shadowOf((WebView) page.findViewById(R.id.wv1)).getLastLoadedUrl());
    }
}
