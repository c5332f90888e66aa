package garvario.activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * SSO auto-login (job 2): another app opens this one as SSOManager.openApp does (the launcher
 * with openType "garvarioSSO", then its request broadcast with a trust token and the signed-in
 * id and password); the login screen logs in with them and opens the main screen. The trial
 * button (job 3) opens the trial-id dialog.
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
        ActivityController<LoginActivity> login = run.toLogin(new Intent(Intent.ACTION_MAIN).putExtra("openType", "garvarioSSO"));

        sendSignInRequest();

        Intent next = AppRun.waitForNext(login.get());
        assertNotNull("the SSO login did not finish", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppRun.ID, ((EditText) login.get().findViewById(R.id.editText_ID)).getText().toString());
    }

    /** The user leaves the login screen and comes back while it waits for the other app: the wait goes on and the login still finishes. */
    @Test
    public void ssoLoginFinishesAfterTheUserLeavesAndReturnsWhileItWaits() throws Exception {
        run = new AppRun().start();
        ActivityController<LoginActivity> login = run.toLogin(new Intent(Intent.ACTION_MAIN).putExtra("openType", "garvarioSSO"));
        run.leaveAndReturn(login.get());
        for (int i = 0; i < 40; i++) AppRun.idle();

        sendSignInRequest();

        Intent next = AppRun.waitForNext(login.get());
        assertNotNull("the SSO login did not finish", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The same, but the other app never answers: once the wait runs out no 嘗試自動登入中 dialog is left over the login screen. */
    @Test
    public void ssoWaitThatRunsOutAfterTheUserReturnsLeavesNoDialog() throws Exception {
        run = new AppRun().start();
        ActivityController<LoginActivity> login = run.toLogin(new Intent(Intent.ACTION_MAIN).putExtra("openType", "garvarioSSO"));
        assertNotNull(AppRun.waitForDialog("嘗試自動登入中"));
        run.leaveAndReturn(login.get());
        // the wait gives up after 15 s
        for (int i = 0; i < 800; i++) AppRun.idle();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && AppRun.texts(d.getWindow().getDecorView()).toString().contains("嘗試自動登入中")));
    }

    /** Another app's SSO request carrying the user's sign-in, as SSOManager.openApp sends it. */
    private static void sendSignInRequest() {
        Application app = RuntimeEnvironment.getApplication();
        String timestamp = TimeUtil.getTimestamp();
        app.sendBroadcast(new Intent("com.mivenix.sso.request")
                .putExtra("com.mivenix.sso.source", "tw.example.otherapp")
                .putExtra("com.mivenix.sso.timestamp", timestamp)
                .putExtra("com.mivenix.sso.token", new NativeUtil().getTrustToken(app, timestamp))
                .putExtra("com.mivenix.sso.info", FileUtil.encodeInfo(app, AppRun.ID + AppRun.PASSWORD)));
    }

    /** Login with no password is stopped and 請輸入密碼 stands under the password box, on the screen. */
    @Test
    public void emptyPasswordIsAskedForUnderItsBox() throws Exception {
        run = new AppRun().start();
        ActivityController<LoginActivity> login = run.toLogin();
        ((EditText) login.get().findViewById(R.id.editText_ID)).setText(AppRun.ID);
        AppRun.tapShown(login.get().findViewById(R.id.button_Login));
        TextView message = login.get().findViewById(R.id.textView_illegalPwd);
        View box = login.get().findViewById(R.id.editText_Password);
        int[] boxAt = new int[2], messageAt = new int[2];
        box.getLocationOnScreen(boxAt);
        message.getLocationOnScreen(messageAt);
        int screenHeight = message.getResources().getDisplayMetrics().heightPixels;
        assertEquals(login.get().getString(R.string.mbkapp_string_fragment_login_password_input_hint), message.getText().toString());
        assertTrue(boxAt[1] + " " + messageAt[1], message.isShown() && messageAt[1] == boxAt[1] + box.getHeight()
                && messageAt[1] + message.getHeight() <= screenHeight);
    }

    /** The trial button's dialog shows its title, terms and agree row; it takes the id only once the terms are agreed. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void trialDialogShowsItsTermsAndTakesTheIdOnceAgreed() throws Exception {
        run = new AppRun().start();
        ActivityController<LoginActivity> login = run.toLogin();
        AppRun.tapShown(login.get().findViewById(R.id.button_TrialLogin));
        Dialog trial = AppRun.waitForDialog("體驗帳號申請");
        assertNotNull("no trial dialog", trial);
        for (int id : new int[]{R.id.textView_Title, R.id.textView_Content, R.id.textView_Agree, R.id.toggleButton_Agree}) {
            View view = trial.findViewById(id);
            assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
        assertTrue(AppRun.texts(trial.getWindow().getDecorView()).toString(),
                AppRun.texts(trial.getWindow().getDecorView()).contains("我已閱讀並同意使用者條款"));
        assertTrue(trial.findViewById(R.id.linearLayout_Root).getWidth() > trial.getContext().getResources().getDisplayMetrics().widthPixels / 2);

        ((EditText) trial.findViewById(R.id.editText_ID)).setText("A123456789");
        AppRun.tapShown(trial.findViewById(R.id.imageButton_ID));
        assertTrue("the id was taken without agreeing", trial.isShowing());
        AppRun.tapShown(trial.findViewById(R.id.toggleButton_Agree));
        AppRun.tapShown(trial.findViewById(R.id.imageButton_ID));
        assertFalse(trial.isShowing());
    }
}
