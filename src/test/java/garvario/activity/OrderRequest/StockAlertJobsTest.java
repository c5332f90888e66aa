package garvario.activity.OrderRequest;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The stock-alert results (menu 774) and the bank-balance shortcut of the main menu's header, after
 * login: each opens its own one-page screen showing what the local gateway holds for the account.
 */
@RunWith(RobolectricTestRunner.class)
public class StockAlertJobsTest {
    private AppRun run;

    @After
    public void tearDown() {
        if (run != null) run.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void alertListShowsTheHeldAlertStockAndShortcutShowsTheBankBalance() throws Exception {
        run = new AppRun();
        run.book.addHolding(AppRun.ID, "2330", 1000);
        run.book.markAlertStock("2330");
        run.start();
        run.login();

        Activity alerts = run.menu(774);
        assertTrue(alerts instanceof SAlertStockActivity);
        View page = AccountQueryJobsTest.current(alerts);
        assertTrue(AccountQueryJobsTest.shows(page, "台積電"));
        // the list has room for its row, which a user can tap
        assertTrue(AccountQueryJobsTest.listHoldsRows(page));
        // at phone size each text of the row, the date too, stands on one line
        assertTrue(SubBrokerageHistoryJobsTest.fits(page, "台積電"));
        AccountQueryJobsTest.tapRow(page, "台積電");

        // the side menu's header shortcut, with the menu opened as its toolbar button opens it
        ((DrawerLayout) run.main.get().findViewById(R.id.drawerLayout_main)).openDrawer(Gravity.START, false);
        AppRun.idle();
        AppRun.tapShown(run.main.get().findViewById(R.id.relativeLayout_SBankBalance));
        Activity balance = run.next(run.main.get());
        assertTrue(balance instanceof SBankBalanceResActivity);
        assertTrue(AccountQueryJobsTest.shows(AccountQueryJobsTest.current(balance), "本地銀行"));
    }
}
