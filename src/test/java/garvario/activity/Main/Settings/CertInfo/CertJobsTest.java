package garvario.activity.Main.Settings.CertInfo;

import static garvario.activity.AppRun.first;
import static garvario.activity.AppRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Certificates (settings, menu 5380, account tab): the tab finds no certificate and offers to
 * apply; once applied through the app's dialogs, the account's row opens CertInfoActivity with the
 * certificate's dates. A certificate that runs out within 30 days is offered renewal there.
 */
@RunWith(RobolectricTestRunner.class)
public class CertJobsTest {
    private AppRun run;

    @After
    public void close() {
        if (run != null) run.close();
    }

    @Test
    public void applyAndSeeTheDates() throws Exception {
        run = new AppRun().start();
        run.login();
        Activity cert = applyAndOpen();

        Calendar day = Calendar.getInstance();
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy/MM/dd");
        String from = ymd.format(day.getTime());
        day.add(Calendar.DATE, 365);
        String to = ymd.format(day.getTime());
        AppRun.waitForText(cert.getWindow().getDecorView(), from);
        assertEquals(from, text(cert, R.id.tv_CertStartDate).substring(0, 10));
        assertEquals(to, text(cert, R.id.textView_CertEndDate).substring(0, 10));
    }

    @Test
    public void certificateAboutToExpireIsOfferedRenewal() throws Exception {
        run = new AppRun();
        run.book.setCertificateDays(20);
        run.start();
        run.login();
        Activity cert = applyAndOpen();
        String serial = text(cert, R.id.textView_CertSerialNumber);

        run.book.setCertificateDays(365);
        AppRun.tapShown(cert.findViewById(R.id.btn_CertTask));
        assertNotNull(AppRun.waitForDialog("您的憑證即將到期"));
        tap("立即展期");
        enterBirthDate();
        assertNotNull(AppRun.waitForDialog("憑證作業成功！"));
        tap("確定");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 365);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(day.getTime()), text(cert, R.id.textView_CertEndDate).substring(0, 10));
        assertNotEquals(serial, text(cert, R.id.textView_CertSerialNumber));
    }

    /** At phone size the account's row has room for its id, name and status word, and opens the certificate. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void certificateRowFitsAPhoneScreen() throws Exception {
        run = new AppRun().start();
        run.login();
        assertNotNull(applyAndOpen());
    }

    /** Settings' account tab, where the app offers to apply; then the account's row, which opens CertInfoActivity. */
    private Activity applyAndOpen() {
        Activity main = run.menu(5380);
        AppRun.tapShown(AppRun.find(main.findViewById(R.id.pagerSlidingTabStrip), "帳號設定"));
        assertNotNull(AppRun.waitForDialog("立即申請"));
        tap("立即申請");
        enterBirthDate();
        assertNotNull(AppRun.waitForDialog("憑證作業成功！"));
        tap("確定");

        RecyclerView list = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof CertInfoFragment2) list = page.getView().findViewById(R.id.recyclerView);
            }
        }
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        AppRun.idle();
        // the applied certificate is valid: the row shows its status word where the apply button was
        TextView valid = list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tvCertStatusValid);
        assertEquals("有效", valid.getText().toString());
        // the row has room for the account's id, name and status word
        for (int id : new int[] {R.id.tv_UserID, R.id.tv_UserName, R.id.tvCertStatusValid}) {
            TextView shown = list.findViewHolderForAdapterPosition(last).itemView.findViewById(id);
            assertTrue(shown.getText() + " " + shown.getWidth(), shown.isShown() && shown.length() > 0
                    && shown.getWidth() >= shown.getPaint().measureText(shown.getText().toString()));
        }
        AppRun.tapShown(list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.ll_root));
        return run.next(main);
    }

    private static void enterBirthDate() {
        Dialog birth = AppRun.waitForDialog("請輸入西元出生年月日");
        ((EditText) first(birth.getWindow().getDecorView(), EditText.class)).setText("19700101");
        tap("確定");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

}
