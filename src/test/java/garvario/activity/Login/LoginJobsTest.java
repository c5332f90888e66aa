package garvario.activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.garvario.securities.mBroker.R;
import com.mivenix.sso.util.FileUtil;
import com.mivenix.sso.util.NativeUtil;
import com.mivenix.sso.util.TimeUtil;

import garvario.activity.AppRun;
import garvario.activity.Main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * SSO auto-login (job 2): another app opens this one as SSOManager.openApp does (the launcher
 * with openType "garvarioSSO", then its request broadcast with a trust token and the signed-in
 * id and password); the login screen logs in with them and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private AppRun run;

    @After
    public void close() {
        if (run != null) run.close();
    }

    @Test
    public void ssoRequestOfAnotherAppLogsInAndOpensTheMainScreen() throws Exception {
        run = new AppRun().start();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LoginActivity> login = run.toLogin(new Intent(Intent.ACTION_MAIN).putExtra("openType", "garvarioSSO"));

        String timestamp = TimeUtil.getTimestamp();
        app.sendBroadcast(new Intent("com.mivenix.sso.request")
                .putExtra("com.mivenix.sso.source", "tw.example.otherapp")
                .putExtra("com.mivenix.sso.timestamp", timestamp)
                .putExtra("com.mivenix.sso.token", new NativeUtil().getTrustToken(app, timestamp))
                .putExtra("com.mivenix.sso.info", FileUtil.encodeInfo(app, AppRun.ID + AppRun.PASSWORD)));

        Intent next = AppRun.waitForNext(login.get());
        assertNotNull("the SSO login did not finish", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppRun.ID, ((EditText) login.get().findViewById(R.id.editText_ID)).getText().toString());
    }
}
