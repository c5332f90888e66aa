package garvario.activity.OrderRequest;

import static garvario.activity.AppRun.applyForCertificate;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.api;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.children;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.current;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.empty;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.listHoldsRows;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.opened;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.rows;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.sbOrder;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.shows;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;
import jaltaNo.OrderApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The sub-brokerage history jobs from the main menu after login: today's trades (4354), history
 * orders (4356), history trades (4357), realized gains (4370) and last month's statement (4358) show
 * what the local gateway computes from today's orders, the trades page's stock filter narrows them; an account
 * with nothing shows each page's empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class SubBrokerageHistoryJobsTest {
    private AppRun run;

    @After
    public void tearDown() {
        if (run != null) run.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void historyPagesShowTodaysOrdersAndTheStatementLastMonthsHolding() throws Exception {
        run = new AppRun();
        run.book.addForeignStock("AAPL", "Apple", "U", "USD", 190);
        run.book.addForeignStock("0700", "騰訊控股", "H", "HKD", 300);
        run.book.setForeignAccount(AppRun.ID, 10000, "AAPL", 10);
        run.start();
        run.login();
        Activity screen = run.menu(4356);
        // a buy of 0700 and a sale of 4 of the 10 AAPL held since last month, both filled at once
        OrderApi api = api(screen);
        sbOrder(api, "0700", "B", "10", "300");
        run.book.addForeignStock("AAPL", "Apple", "U", "USD", 200);
        sbOrder(api, "AAPL", "S", "4", "200");
        // today's orders (4353): the list has room for both, and the sale's row opens
        Activity todays = run.menu(4353);
        View today = current(todays);
        applyForCertificate();
        org.robolectric.Shadows.shadowOf(todays).clickMenuItem(R.id.menu_Refresh);
        assertTrue(rows(today).toString(), shows(today, "AAPL") && rows(today).size() == 2 && listHoldsRows(today));
        tapRow(today, "AAPL");
        assertTrue(opened(today, "AAPL"));

        // today's trades (rows of stock, side, average price, quantity), history orders and trades (rows of stock,
        // side, time, date, quantity, price), realized gains (date, stock, side, quantity, price, profit, ratio)
        String[][] pages = {{"4354", "0700|買進|300|10"}, {"4354", "AAPL|賣出|200|4"}, {"4356", "0700|買進"}, {"4356", "AAPL|賣出"},
                {"4357", "0700|買進"}, {"4357", "AAPL|賣出"}, {"4370", "AAPL|賣出|4|200|40|5.26"}};
        for (String[] p : pages) {
            View page = current(run.menu(Integer.parseInt(p[0])));
            assertTrue(p[0] + " " + AppRun.texts(page) + " " + rows(page), shows(page, p[1]));
            // at phone size each text of a history row, the date too, stands on one line
            assertTrue(p[0], !p[1].equals("0700|買進") || fits(page, "0700"));
            tapRow(page, p[1]);
        }
        // realized gains' totals under the list are reached by scrolling the page
        View totals = current(run.menu(4370)).findViewById(R.id.ll_footer);
        assertTrue(AppRun.waitForText(totals, "5.26"));
        AppRun.tapShown(totals);
        // the history orders' filter, on the screen, by market: 美國 leaves the AAPL sale
        View orders = current(run.menu(4356));
        assertTrue(shows(orders, "0700"));
        View filterText = orders.findViewById(R.id.filter);
        AppRun.tapShown(filterText);
        Dialog byMarket = ShadowDialog.getLatestDialog();
        AppRun.tapShown(byMarket.findViewById(R.id.sp_Mtype));
        // the spinner's drop-down (an AppCompat popup) is the window last added
        java.util.List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(byMarket.getWindow().getWindowManager())).getViews();
        android.widget.ListView markets = AppRun.first(windows.get(windows.size() - 1), android.widget.ListView.class);
        assertTrue(AppRun.waitForText(markets, "美國"));
        AppRun.tapRow(markets, AppRun.find(markets, "美國"));
        AppRun.tapShown(byMarket.findViewById(R.id.button_Confirm));
        for (int i = 0; i < 400 && rows(orders).size() != 1; i++) AppRun.idle();
        assertTrue(rows(orders).toString(), rows(orders).size() == 1 && rows(orders).get(0).contains("AAPL"));
        // the trades page's filter by stock code runs on the gateway's trades
        View trades = current(run.menu(4357));
        assertTrue(shows(trades, "0700"));
        AppRun.tapShown(trades.findViewById(R.id.filterimage));
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.et_SymbolId)).setText("AAPL");
        AppRun.tapShown(filter.findViewById(R.id.button_Confirm));
        for (int i = 0; i < 400 && rows(trades).size() != 1; i++) AppRun.idle();
        assertTrue(rows(trades).toString(), rows(trades).size() == 1 && rows(trades).get(0).startsWith("[AAPL, 賣出"));
        // the sale settles two days on, with no fee charged
        String settles = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date(System.currentTimeMillis() + 2 * 24L * 3600 * 1000));
        assertTrue(children(trades).toString(), children(trades).containsAll(java.util.Arrays.asList(settles, "0")));
        // the statement is of last month: the 10 AAPL then held, not today's buy, in the columns its headers name (股票, 股數, 成交價, 報酬率)
        View statement = current(run.menu(4358));
        assertTrue(AppRun.texts(statement) + " " + rows(statement), shows(statement, "AAPL"));
        assertEquals("[[AAPL, 10, 200, 5.26%]]", rows(statement).toString());
        assertTrue(under(statement, "5.26%", "報酬率"));
        tapRow(statement, "AAPL");
        assertTrue(children(statement).toString(), children(statement).contains("美國"));
        // the bank balance counts today's sale: 4 x 200
        View balance = current(run.menu(4359));
        assertTrue(shows(balance, "下單可用金額"));
        assertTrue(children(balance).toString(), children(balance).contains("800"));
    }

    /**
     * Whether the shown list row or detail of the page that has the text {@code text} holds each of its texts
     * on one line within the view that holds it, the whole less than half the screen tall.
     */
    static boolean fits(View page, String text) {
        ExpandableListView list = AppRun.first(page, ExpandableListView.class);
        for (int c = 0; c < list.getChildCount(); c++) {
            View shown = list.getChildAt(c);
            if (AppRun.texts(shown).contains(text)) return shown.getHeight() < page.getRootView().getHeight() / 2 && inside(shown);
        }
        return false;
    }

    private static boolean inside(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.isShown()
                && (((TextView) view).getLineCount() != 1 || view.getTop() < 0 || view.getBottom() > ((View) view.getParent()).getHeight())) {
            return false;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!inside(((ViewGroup) view).getChildAt(i))) return false;
        }
        return true;
    }

    /** Whether the page's list shows {@code value} below the header word {@code header}, its middle within the word's width. */
    static boolean under(View page, String value, String header) {
        View shown = AppRun.find(AppRun.first(page, ExpandableListView.class), value);
        View word = AppRun.find(page, header);
        if (shown == null || word == null || !shown.isShown() || !word.isShown()) return false;
        int[] at = new int[2], over = new int[2];
        shown.getLocationOnScreen(at);
        word.getLocationOnScreen(over);
        int middle = at[0] + shown.getWidth() / 2;
        return over[1] < at[1] && over[0] <= middle && middle <= over[0] + word.getWidth();
    }

    @Test
    public void accountWithNothingShowsEachHistoryPagesEmptyState() throws Exception {
        run = new AppRun();
        run.book.setForeignAccount(AppRun.ID, 10000, null, 0);
        run.start();
        run.login();
        for (int m : new int[] {4356, 4357, 4370, 4358}) {
            View page = current(run.menu(m));
            assertTrue(m + " " + rows(page), empty(page));
        }
    }
}
