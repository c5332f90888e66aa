/*
 * Checks the US holdings transfer page end to end: it seeds four US stocks in the trading stub,
 * gives the account three of them and a current signature, logs in through AppRun and opens menu
 * 4101. It then reads the page's TableFixHeaders tables, first on the shown page and then on the
 * letter tabs, which it finds through nested fragments. Last, it follows a held row into its
 * overview and checks the search record and the US quote.
 */
package garvario.activity.StkTrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import garvario.activity.AppRun;

import localserver.StatementSignatureServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * US holdings transfer (menu 4101): the page lists the US symbols the account holds, as the
 * trading gateway's transfer list gives them. The account has signed the statement in force, so no
 * signature prompt comes first.
 */
@RunWith(RobolectricTestRunner.class)
public class StkTrsJobsTest {
    private AppRun run;
    private StatementSignatureServer sign;

    /**
     * The clear and stops run even when the test fails early, so each is null-checked; clearing
     * the property keeps a later test from reading this server's URL.
     */
    @After
    public void close() {
        System.clearProperty("broker.sign.url");
        if (sign != null) sign.stop();
        if (run != null) run.close();
    }

    @Test
    public void holdingsPageListsTheUsHoldings() throws Exception {
        run = new AppRun();
        run.book.addForeignStock("AAPL", "Apple", "U", "USD", 190);
        run.book.addForeignStock("MSFT", "Microsoft", "U", "USD", 400);
        run.book.addForeignStock("TSLA", "Tesla", "U", "USD", 250);
        run.book.addForeignStock("NVDA", "Nvidia", "U", "USD", 120);
        // Three of the four symbols are held; MSFT is listed but not held, so it must not appear
        // on the page.
        run.book.setForeignAccount(AppRun.ID, 10000, "AAPL", 10);
        run.book.setForeignAccount(AppRun.ID, 10000, "TSLA", 5);
        run.book.setForeignAccount(AppRun.ID, 10000, "NVDA", 20);
        // Only TSLA gets a quote, on service 21, because only its overview is opened below.
        run.quotes.addSymbol((byte) 21, "TSLA", "Tesla", 250.00);
        sign = new StatementSignatureServer(0, "ST01", "2");
        // The signed version "2" equals the version in force, so opening menu 4101 must not start
        // the signature prompt.
        sign.setSigned(AppRun.ID, "2");
        sign.start();
        System.setProperty("broker.sign.url", sign.getUrl());
        run.start();
        run.login();
        AppSettings settings = AppSettings.getInstance2(RuntimeEnvironment.getApplication());
        // The status arrives asynchronously after login, so the main looper is run up to 400 times
        // before asserting.
        for (int i = 0; i < 400 && !settings.isSignatureStatus(); i++) AppRun.idle();
        assertTrue("signed statement not seen", settings.isSignatureStatus());

        Activity page = run.menu(4101);
        TableFixHeaders table = null;
        // The table is found again on each pass, because it may not be built or shown yet, or may
        // still have no first row.
        for (int i = 0; i < 400 && (table == null || table.getCellView(0, -1) == null); i++) {
            AppRun.idle();
            table = shownTable(page.getWindow().getDecorView());
        }
        assertNotNull("no holdings shown", table.getCellView(0, -1));
        // The all page holds AAPL, TSLA and NVDA; only the first row is checked, and MSFT must
        // appear nowhere in the table.
        assertEquals("[AAPL]", AppRun.texts(table.getCellView(0, -1)).toString());
        assertFalse(AppRun.texts(table).toString().contains("MSFT"));
        // the first column's head shows its word beside 股名
        android.widget.TextView head = table.getCellView(-1, 0).findViewById(com.garvario.securities.mBroker.R.id.tv1);
        assertTrue(head.getText() + " " + head.getWidth(), head.isShown() && head.length() > 0 && head.getWidth() > 0 && head.getHeight() > 0);
        // each letter tab lists its own symbols
        String[][] tabs = {{"K-O", "3", "[NVDA]"}, {"P-T", "4", "[TSLA]"}};
        for (String[] t : tabs) {
            View tab = AppRun.find(page.getWindow().getDecorView(), t[0]);
            assertTrue(tab.isShown() && tab.getWidth() > 0);
            AppRun.tapShown(tab);
            TableFixHeaders letters = letterPage(page, Integer.parseInt(t[1]));
            for (int i = 0; i < 400 && letters.getCellView(0, -1) == null; i++) AppRun.idle();
            assertNotNull(t[0] + " empty", letters.getCellView(0, -1));
            assertEquals(t[2], AppRun.texts(letters.getCellView(0, -1)).toString());
            assertNull(letters.getCellView(1, -1));
        }
        // Nothing started so far, so no signature screen came before the page.
        assertNull("sent to sign", shadowOf(page).getNextStartedActivity());
        // a held symbol's row opens its overview, paging through the search record that now holds it
        AppRun.tapShown(letterPage(page, 4).getCellView(0, -1));
        // The tapped TSLA row must also become the first item of the search record.
        Activity overview = run.next(page);
        assertTrue(AppRun.texts(overview).toString(), AppRun.waitForText(overview.getWindow().getDecorView(), "搜尋紀錄"));
        assertEquals("TSLA", ((PortfolioGroupProvider) settings.getMainConfig()).getSearchStockRecord().getItems().get(0).getSymbolId());
        // with the held symbol's quote on the US service: its code, name and price
        View root = overview.getWindow().getDecorView();
        assertTrue(AppRun.texts(overview).toString(), AppRun.waitForText(root, "TSLA(US)|Tesla|250.00"));
        View price = AppRun.find(root, "250.00");
        assertTrue(price.isShown() && price.getWidth() > 0 && price.getHeight() > 0);
    }

    /** The table of the letter page {@code index} (0 all, 1 A-E, ...). */
    private static TableFixHeaders letterPage(Activity page, int index) {
        // The letter pages are child fragments of the page's own fragments, so both levels are
        // searched, matched by their PageIndex argument.
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof StkTrsPageFragment && child.getArguments().getInt("PageIndex") == index) {
                    return AppRun.first(child.getView(), TableFixHeaders.class);
                }
            }
        }
        throw new AssertionError("no page " + index);
    }

    private static TableFixHeaders shownTable(View v) {
        // Only a shown table counts, since the pager keeps pages it is not showing built, each
        // with its own table.
        if (v instanceof TableFixHeaders && v.isShown()) return (TableFixHeaders) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TableFixHeaders t = shownTable(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
