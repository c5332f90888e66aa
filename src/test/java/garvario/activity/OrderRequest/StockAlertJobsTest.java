package garvario.activity.OrderRequest;

import static org.junit.Assert.assertFalse;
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
    public void tearDown() throws Exception {
        if (run != null) run.close();
        AccountQueryJobsTest.forgetAccountChoice();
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

    /**
     * The stock-alert results (774), the second stock account picked in the account dialog as a
     * user picks it: the page lists that account's alert stock instead of the first one's.
     */
    @Test
    public void alertListShowsTheAccountPickedInTheAccountDialog() throws Exception {
        run = AccountQueryJobsTest.withSecondAccount();
        run.book.addStock("2317", "鴻海", 100);
        run.book.addHolding(AppRun.ID, "2330", 1000);
        run.book.addHolding(AppRun.ID + "/0654321", "2317", 1000);
        run.book.markAlertStock("2330");
        run.book.markAlertStock("2317");
        run.start();
        run.login();
        Activity alerts = run.menu(774);
        View page = AccountQueryJobsTest.current(alerts);
        assertTrue(AccountQueryJobsTest.shows(page, "台積電"));

        AccountQueryJobsTest.pickAccount(alerts, "0654321");
        assertTrue(AccountQueryJobsTest.rows(page).toString(), AccountQueryJobsTest.shows(page, "鴻海"));
        assertFalse(AccountQueryJobsTest.rows(page).toString(), AccountQueryJobsTest.rows(page).toString().contains("台積電"));
    }

    /**
     * The bank-balance shortcut's screen, the account's title tapped and the second stock account
     * picked in the account dialog as a user picks it: the page shows the picked account's balance.
     */
    @Test
    public void bankBalanceShowsTheAccountPickedInTheAccountDialog() throws Exception {
        run = AccountQueryJobsTest.withSecondAccount();
        run.start();
        run.login();
        ((DrawerLayout) run.main.get().findViewById(R.id.drawerLayout_main)).openDrawer(Gravity.START, false);
        AppRun.idle();
        AppRun.tapShown(run.main.get().findViewById(R.id.relativeLayout_SBankBalance));
        Activity balance = run.next(run.main.get());
        View page = AccountQueryJobsTest.current(balance);
        assertTrue(AppRun.texts(balance).toString(), AccountQueryJobsTest.shows(page, "2,000,000"));

        AccountQueryJobsTest.pickAccount(balance, "0654321");
        assertTrue(AppRun.texts(page).toString(), AccountQueryJobsTest.shows(page, "1,000,000"));
    }
}
