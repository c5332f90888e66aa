package garvario.activity.OrderRequest;

import static garvario.activity.OrderRequest.AccountQueryJobsTest.api;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.children;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.current;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.empty;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.order;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.noData;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.rows;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.shows;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.tap;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.tapRow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;
import garvario.activity.OrderOperate.OrderEntryJobsTest;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The last account-query pages from the main menu: the margin maintenance ratio, empty until a
 * stock is bought on margin; the Taiwan unrealized gains per stock and per lot, filtered by stock,
 * with a lot's custom cost; and the futures closed positions, withdrawal and withdrawal history,
 * empty until a lot is opened and offset at a gain and part of the cash is applied for.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRestJobsTest {
    private AppRun run;

    @Before
    public void setUp() {
        // a phone is used by touch, so no button holds the keyboard focus the form scrolls to
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() {
        if (run != null) run.close();
    }

    @Test
    public void maintenanceRatioShowsTheStockBoughtOnMargin() throws Exception {
        run = new AppRun();
        run.book.addStock("2882", "示範金控", 50);
        run.quotes.addSymbol((byte) 16, "2882", "示範金控", 50.00);
        run.start();
        run.login();
        assertTrue(empty(current(run.menu(1542))));
        // the order screen opens on 2882: one lot bought on margin (融資), filled at once
        Activity form = run.menu(4609);
        AppRun.applyForCertificate();
        ((EditText) form.findViewById(R.id.stock_order_frg_price_et)).setText("50");
        ((EditText) form.findViewById(R.id.timepicker_input)).setText("1");
        AppRun.tapShown(form.findViewById(R.id.rb_ttype_3_marginLoan));
        AppRun.tapShown(form.findViewById(R.id.rb_tttype_intraday));
        AppRun.tapShown(form.findViewById(R.id.stock_order_activity_order_btn_buy));
        tap("確定");
        assertTrue(AppRun.waitForText(form.getWindow().getDecorView(), "委託成功"));
        form.finish();

        View page = current(run.menu(1542));
        assertTrue(shows(page, "示範金控"));
        assertTrue(rows(page).toString(), rows(page).get(0).contains("融資"));
        assertFalse(noData(page));
        // 1542 builds no filter: no 篩選 nor filter image to tap
        assertFalse(AppRun.texts(page).toString(), AppRun.texts(page).contains("篩選") || page.findViewById(R.id.filterimage) != null);
    }

    @Test
    public void taiwanUnrealizedGainsFilterByStockAndTakeACustomCost() throws Exception {
        run = new AppRun();
        run.book.addStock("2317", "鴻海", 100);
        run.book.addHolding(AppRun.ID, "2330", 1000);
        run.book.addHolding(AppRun.ID, "2317", 2000);
        // 2330 was bought at 600 and is now at 605.5
        run.book.addStock("2330", "台積電", 605.5);
        run.start();
        // and 1000 more are bought on margin (融資) today, at 605.5
        order(api(run.login()), "B", "610", UserDefine_Garvario.TTypes.self_financing);
        View page = current(run.menu(1539));
        // per stock (233): both stocks, the last price whole
        assertTrue(shows(page, "鴻海"));
        assertTrue(children(page).toString(), children(page).contains("605.5"));
        assertFalse(noData(page));
        // the totals under the list lend 60% of the 融資 lot's 605,500
        ExpandableListView list = AppRun.first(page, ExpandableListView.class);
        android.widget.HeaderViewListAdapter withTotals = (android.widget.HeaderViewListAdapter) list.getAdapter();
        java.util.List<String> totals = new java.util.ArrayList<>();
        for (int i = withTotals.getCount() - withTotals.getFootersCount(); i < withTotals.getCount(); i++) {
            totals.addAll(AppRun.texts(withTotals.getView(i, null, list)));
        }
        assertTrue(totals.toString(), totals.contains("363,300"));
        AppRun.tapShown(page.findViewById(R.id.filter));
        Dialog filter = AppRun.waitForDialog("確定");
        ((EditText) filter.findViewById(R.id.et_SymbolId)).setText("2330");
        OrderEntryJobsTest.tapConfirmOnScreen(filter, R.id.layout_root, R.id.button_Confirm);
        for (int i = 0; i < 400 && shows(page, "鴻海"); i++) AppRun.idle();
        // the 現股 and 融資 positions of 2330 apart
        assertTrue(rows(page).toString(), rows(page).size() == 2 && rows(page).get(0).contains("台積電") && rows(page).get(0).contains("現股")
                && rows(page).get(1).contains("台積電") && rows(page).get(1).contains("融資"));

        // per lot (230, 明細), still of 2330, the 融資 lot with its order's number: the lot's custom cost 590 raises its gain
        // from 5,500 to 15,500
        AppRun.tapShown(AppRun.find(page, "明細"));
        for (int i = 0; i < 400 && !children(page).contains("成交價"); i++) AppRun.idle();
        assertTrue(children(page).toString(), children(page).containsAll(java.util.Arrays.asList("605.5", "5,500", "A0001")));
        // the page is scrolled to the list and the list to the lot's details, where its custom-cost button is
        page.scrollTo(0, list.getTop());
        list.scrollListBy(list.getChildAt(0).getHeight());
        AppRun.idle();
        View button = list.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_yes_CustomCost_textView);
        assertTrue(button.isShown() && button.getWidth() > 0 && button.isEnabled() && button.getGlobalVisibleRect(new android.graphics.Rect()));
        AppRun.tapShown(button);
        Dialog cost = AppRun.waitForDialog("台積電");
        // with no custom cost yet the dialog offers Cancel, not Reset
        assertTrue(cost.findViewById(R.id.button_Cancel).isShown() && !cost.findViewById(R.id.button_Reset).isShown());
        ((EditText) cost.findViewById(R.id.et_AdjustmentPrice_Value)).setText("590");
        OrderEntryJobsTest.tapConfirmOnScreen(cost, R.id.layout_root, R.id.button_Confirm);
        for (int i = 0; i < 400 && !children(page).contains("15,500"); i++) AppRun.idle();
        assertTrue(children(page).toString(), children(page).contains("15,500"));
        // Reset returns the lot to its trade cost 600
        list.scrollListBy(list.getChildAt(0).getHeight());
        AppRun.idle();
        AppRun.tapShown(list.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_yes_CustomCost_textView));
        AppRun.tapShown(AppRun.waitForDialog("台積電").findViewById(R.id.button_Reset));
        for (int i = 0; i < 400 && !children(page).contains("5,500"); i++) AppRun.idle();
        assertTrue(children(page).toString(), children(page).contains("5,500") && !children(page).contains("15,500"));
        // back per stock (彙總): the stock's row, without the lot's details
        AppRun.tapShown(AppRun.find(page, "彙總"));
        for (int i = 0; i < 400 && (children(page).contains("成交價") || !children(page).contains("605.5")); i++) AppRun.idle();
        assertTrue(children(page).toString(), rows(page).size() == 2 && !children(page).contains("成交價"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void futuresPagesShowTheClosedPositionAndTheWithdrawal() throws Exception {
        run = new AppRun();
        run.book.addContract("TXFL6", "台指期2612", 17000, 184000, 200);
        run.book.setFuturesCash(AppRun.ID, 500000);
        run.quotes.addListEntry("01_S1_3_WTX", (byte) 1, "TXFL6", "台指期2612");
        run.quotes.addSymbol((byte) 1, "TXFL6", "台指期2612", 17000.00);
        run.start();
        run.login();
        assertTrue(empty(current(run.menu(2052))));
        Activity form = run.menu(4610);
        AppRun.applyForCertificate();
        assertTrue(AppRun.waitForText(form.getWindow().getDecorView(), "202612"));
        futuresOrder(form, "17000", R.id.btn_forder_Order_Buy);
        // the price rises 100 points and the lot is sold: 100 x 200 gained
        run.book.addContract("TXFL6", "台指期2612", 17100, 184000, 200);
        futuresOrder(form, "17100", R.id.btn_forder_Order_Sell);
        form.finish();

        View closed = current(run.menu(2052));
        assertTrue(shows(closed, "台指期2612"));
        assertTrue(rows(closed).toString(), rows(closed).get(0).contains("20,000"));
        assertFalse(noData(closed));
        // at phone size the closed lot's row, opened, and its detail fit the screen under the page's header row
        tapRow(closed, "台指期2612");
        FuturesQueryJobsTest.assertOpenRowFits(closed);
        // 500,000 and the gain are free to withdraw; 100,000 is applied for and listed as today's
        View withdrawal = current(run.menu(2054));
        assertTrue(shows(withdrawal, "520,000"));
        // its 申請 on one line, not the scaled default padding's
        TextView apply = withdrawal.findViewById(R.id.sorder_res_activity_price_button_title);
        assertTrue(apply.getLineCount() + " " + apply.getHeight(), apply.getLineCount() == 1 && apply.getHeight() < withdrawal.getRootView().getHeight() / 8);
        AppRun.tapShown(withdrawal.findViewById(R.id.sorder_res_activity_price_textView_text));
        ((EditText) withdrawal.findViewById(R.id.sorder_res_activity_price_textView_text)).setText("100000");
        Thread.sleep(1100); // typing takes longer than the page's one-second guard against repeated taps
        AppRun.tapShown(withdrawal.findViewById(R.id.sorder_res_activity_price_button_title));
        OrderEntryJobsTest.tapConfirmOnScreen(AppRun.waitForDialog("100,000"), R.id.layout_root, R.id.button_Confirm);
        assertTrue(shows(withdrawal, "420,000"));
        assertTrue(shows(withdrawal, "100,000"));
        tapRow(withdrawal, "100,000");
        View history = current(run.menu(2055));
        assertTrue(shows(history, "100,000"));
        // each text of the row, the date too, stands on one line
        assertTrue(SubBrokerageHistoryJobsTest.fits(history, "100,000"));
        // its 清除篩選 a thin bar, not the scaled default padding's
        View clear = history.findViewById(R.id.clear_filter);
        assertTrue(clear.getHeight() + "", clear.isShown() && clear.getHeight() < history.getRootView().getHeight() / 12);
        tapRow(history, "100,000");
        // the margin page leads from the previous day's 500,000 through today's gain and withdrawal to 420,000
        View margin = current(run.menu(2053));
        assertTrue(AppRun.texts(margin).toString(), shows(margin, "420000") && AppRun.texts(margin).containsAll(
                java.util.Arrays.asList("500000", "-100000", "20000")));
        // each balance beside its caption
        View balance = margin.findViewById(R.id.tv_ycashamt), caption = margin.findViewById(R.id.tv_ycashamt_title);
        assertTrue(balance.getTop() + " " + caption.getTop(), balance.getParent() == caption.getParent() && balance.getLeft() > caption.getLeft());
    }

    /** One lot of 台指期2612 at the price, bought or sold on the order screen and confirmed. */
    private static void futuresOrder(Activity form, String price, int side) {
        ((EditText) form.findViewById(R.id.et_forder_price)).setText(price);
        ((EditText) form.findViewById(R.id.numberpicker_forder_qty).findViewById(R.id.timepicker_input)).setText("1");
        AppRun.tapShown(form.findViewById(side));
        assertTrue(AppRun.waitForDialog("台指期2612") != null);
        tap("確定");
        for (int i = 0; i < 40; i++) AppRun.idle();
    }
}
