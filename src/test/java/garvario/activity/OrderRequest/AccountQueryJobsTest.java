package garvario.activity.OrderRequest;

import static garvario.activity.AppRun.applyForCertificate;
import static garvario.activity.AppRun.first;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;
import java.util.List;

import garvario.activity.AppRun;
import garvario.activity.OrderOperate.OrderEntryJobsTest;
import jaltaNo.OrderApi;
import localserver.TradeBook;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.order.garvario.GarvarioOrderForm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account-query jobs from the main menu after login: the Taiwan stock, futures and
 * sub-brokerage result pages show what the local gateway holds for the account, today's order is
 * changed and cancelled from its row, and an account with nothing shows each page's empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountQueryJobsTest {
    private AppRun run;

    @After
    public void tearDown() throws Exception {
        if (run != null) run.close();
        forgetAccountChoice();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void taiwanStockPagesShowTheOrdersAndChangeAndCancelTodaysOrder() throws Exception {
        Activity screen = todaysOrders("B", "590", "B", "600", "S", "600");
        View orders = page(screen, app.order.result.OrderResultFragment.class);
        OrderApi api = api(screen);
        // the filter control shows its word and its image, each with a size
        TextView filter = orders.findViewById(R.id.filter);
        ImageView filterImage = orders.findViewById(R.id.filterimage);
        assertTrue(filter.getText() + " " + filter.getWidth() + "x" + filter.getHeight(), "篩選".equals(filter.getText().toString())
                && filter.isShown() && filter.getWidth() > 0 && filter.getHeight() > 0);
        assertTrue(filterImage.getWidth() + "x" + filterImage.getHeight(), filterImage.getDrawable() != null
                && filterImage.isShown() && filterImage.getWidth() > 0 && filterImage.getHeight() > 0);
        assertTrue(shows(orders, "委託成功"));
        assertTrue(shows(orders, "完全成交"));
        // the open order's row button opens ModifyOrderDialog: a price off the quote's tick rule is questioned
        Dialog modify = modifyDialog(orders);
        tap(modify, R.id.sorder_delete_modify_dialog_modify_buttons);
        ((EditText) modify.findViewById(R.id.stock_order_frg_price_et)).setText("595.5");
        tap(modify, R.id.button_Confirm);
        assertNotNull(dialogs(), AppRun.waitForDialog("此價格不在升降單位範圍"));
        tap("取消");
        // a new price, then cancel
        modify = modifyDialog(orders);
        tap(modify, R.id.sorder_delete_modify_dialog_modify_buttons);
        ((EditText) modify.findViewById(R.id.stock_order_frg_price_et)).setText("595");
        OrderEntryJobsTest.tapConfirmOnScreen(modify, R.id.layout_root, R.id.button_Confirm);
        shadowOf(screen).clickMenuItem(R.id.menu_Refresh);
        assertTrue(dialogs(), shows(orders, "595"));
        modify = modifyDialog(orders);
        OrderEntryJobsTest.tapConfirmOnScreen(modify, R.id.layout_root, R.id.button_Confirm);
        shadowOf(screen).clickMenuItem(R.id.menu_Refresh);
        assertTrue(dialogs(), shows(orders, "委託已取消"));
        // the list has room for its three orders, and the sale's row opens
        assertTrue(rows(orders).toString(), rows(orders).size() == 3 && listHoldsRows(orders));
        tapRow(orders, "賣出");
        assertTrue(opened(orders, "賣出"));

        // a 融資 buy of 1,000 at 600 is 360,000 lent: 1541's row, 1544's payment (600,000 + 240,000) and the
        // bank balance (2,000,000 less 240,000) settle its self-funded 240,000
        order(api, "B", "600", UserDefine_Garvario.TTypes.self_financing);
        // rows open to: the trade's source (the order's orign 13), the lot's 1,000 shares held, the 融資 buy's
        // self-funded 240,000 and the 融資 lot beside the cash one
        String[][] pages = {{"1538", "600", "13"}, {"1539", "台積電", "1,000"}, {"1540", "台積電"}, {"1541", "240,000", "240,000"},
                {"1543", "台積電", "融資"}, {"1544", "1,760,000"}, {"1545", "5,000,000"}};
        for (String[] p : pages) {
            View page = current(run.menu(Integer.parseInt(p[0])));
            assertTrue(p[0] + " " + AppRun.texts(page) + " " + rows(page), shows(page, p[1]));
            assertTrue(p[0] + " " + children(page), p.length < 3 || children(page).contains(p[2]));
            if ("1543".equals(p[0])) assertTrue(rows(page).toString(), listHoldsRows(page));
            if (p[0].matches("1538|1539|1541|1543")) tapRow(page, p[1]);
            if ("1543".equals(p[0])) assertTrue(opened(page, p[1]));
            if ("1540".equals(p[0])) {
                // the sale's row is dated by its sell date
                String today = new java.text.SimpleDateFormat("MM/dd").format(new java.util.Date());
                assertTrue(rows(page).toString(), rows(page).get(0).contains(today));
            }
            if ("1541".equals(p[0])) {
                // a cash or 融資 row shows no 融券 fields
                assertFalse(children(page).toString(), children(page).contains("借券費"));
                // its totals and 篩選 under the list are reached by scrolling the page
                AppRun.tapShown(page.findViewById(R.id.tvTotal));
                AppRun.tapShown(page.findViewById(R.id.filter));
                tap("取消");
            }
            if ("1543".equals(p[0])) {
                // 1,000 held in cash (1,000 held, 1,000 bought and 1,000 sold today) and 1,000 on 融資, in lots
                assertTrue(rows(page).toString(), rows(page).get(0).startsWith("[台積電, 1, 0, 0, 1,"));
            }
            if ("1544".equals(p[0])) {
                // its payment due shows in its list
                ListView delivery = first(page, ListView.class);
                for (int i = 0; i < 400 && !AppRun.texts(delivery).contains("840,000"); i++) AppRun.idle();
                assertTrue(delivery.getHeight() + " " + AppRun.texts(delivery), delivery.isShown() && delivery.getHeight() > 0
                        && AppRun.texts(delivery).contains("840,000"));
            }
            if ("1545".equals(p[0])) {
                // each limit has its caption beside it
                int[] values = {R.id.InvValue, R.id.CrValue, R.id.DbValue};
                String[] captions = {"現股", "融資", "融券"};
                for (int i = 0; i < values.length; i++) {
                    View value = page.findViewById(values[i]);
                    View caption = AppRun.find((View) value.getParent(), captions[i]);
                    assertTrue(captions[i], value.isShown() && caption != null && caption.isShown()
                            && caption.getTop() < value.getBottom() && value.getTop() < caption.getBottom());
                }
            }
            assertTrue(p[0] + " " + AppRun.texts(page), rows(page).isEmpty() || !noData(page));
        }
        // the 融資 lot sold at 600 repays its 360,000: 1539 keeps only the 現股 row, 1544 receives 600,000 + 240,000
        // and the bank balance is back at 2,000,000
        order(api, "S", "600", UserDefine_Garvario.TTypes.self_financing);
        View unrealized = current(run.menu(1539));
        assertTrue(shows(unrealized, "台積電"));
        assertTrue(rows(unrealized).toString(), rows(unrealized).size() == 1 && rows(unrealized).get(0).contains("現股"));
        View bank = current(run.menu(1544));
        assertTrue(AppRun.texts(bank).toString(), shows(bank, "2,000,000"));
        ListView delivery = first(bank, ListView.class);
        for (int i = 0; i < 400 && !AppRun.texts(delivery).contains("840,000"); i++) AppRun.idle();
        assertTrue(AppRun.texts(delivery).toString(), AppRun.texts(delivery).contains("840,000") && !AppRun.texts(delivery).contains("1,200,000"));
    }

    // a price step on a half-typed price (just ".") in ModifyOrderDialog leaves the dialog up
    @Test
    public void priceStepOnAHalfTypedPriceKeepsTheChangeDialog() throws Exception {
        Activity screen = todaysOrders("B", "590");
        Dialog modify = modifyDialog(page(screen, app.order.result.OrderResultFragment.class));
        tap(modify, R.id.sorder_delete_modify_dialog_modify_buttons);
        ((EditText) modify.findViewById(R.id.stock_order_frg_price_et)).setText(".");
        tap(modify, R.id.btn_sorder_res_modify_dialog_qty_decrement);
        ((EditText) modify.findViewById(R.id.stock_order_frg_price_et)).setText(".");
        tap(modify, R.id.btn_sorder_res_modify_dialog_qty_increment);
        assertTrue(dialogs(), modify.isShowing());
    }

    // at phone size today's first order, which the page opens on its own, shows its row and its detail each
    // within the screen, and another order's row opens; so do the sale's row on 1540 and a 融資 buy's on 1539, 1542
    // and 1543, 1539's and 1542's totals read label by value, and 1544's payment row stands across under its column heads
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void todaysOrderRowAndDetailFitAPhoneScreen() throws Exception {
        Activity screen = todaysOrders("B", "590", "S", "600");
        View orders = page(screen, app.order.result.OrderResultFragment.class);
        assertTrue(shows(orders, "賣出") && shows(orders, "買進"));
        assertTrue(rowAndDetailFit(orders));
        ExpandableListView list = first(orders, ExpandableListView.class);
        String other = AppRun.texts(list.getChildAt(0)).contains("買進") ? "賣出" : "買進";
        tapRow(orders, other);
        assertTrue(opened(orders, other));
        order(api(screen), "B", "600", UserDefine_Garvario.TTypes.self_financing);
        for (int m : new int[] {1539, 1540, 1541, 1542, 1543}) {
            View page = current(run.menu(m));
            assertTrue(m + " " + rows(page), shows(page, "台積電"));
            tapRow(page, "台積電");
            assertTrue(m + "", rowAndDetailFit(page));
            // the totals footer under the list reads label | value, on one line each at 14 design px
            if (m == 1539) assertTrue(AppRun.texts(page).toString(), footerFits(page, "總成本",
                    R.id.garvario_view_sRealtimeInventory_res_activity_expandable_list_view_group_cost_text));
            // 1541's net amount beside its caption
            if (m == 1541) assertTrue(AppRun.texts(page).toString(), page.findViewById(R.id.sbilllist_res_activity_netamt_category_textView).getLeft()
                    > page.findViewById(R.id.sbilllist_res_activity_netamttitle_category_textView).getLeft());
            if (m == 1542) assertTrue(AppRun.texts(page).toString(), footerFits(page, "融資總額",
                    R.id.garvario_view_sMaintenanceRatio_res_activity_expandable_list_view_footer_total_amt_text));
        }
        View bank = current(run.menu(1544));
        ListView delivery = first(bank, ListView.class);
        for (int i = 0; i < 400 && delivery.getChildCount() == 0; i++) AppRun.idle();
        int[] heads = {R.id.sbankbalance_res_activity_recentdays_trdae_date_category_textView, R.id.sbankbalance_res_activity_recentdays_trdae_payamt_category_textView,
                R.id.sbankbalance_res_activity_recentdays_trdae_preamt_category_textView, R.id.sbankbalance_res_activity_recentdays_trdae_netamt_category_textView};
        int[] values = {R.id.srecentdaysdeliverymoneyres_listView_date_textView, R.id.srecentdaysdeliverymoneyres_listView_payamt_textView,
                R.id.srecentdaysdeliverymoneyres_listView_preamt_textView, R.id.srecentdaysdeliverymoneyres_listView_retamt_textView};
        for (int i = 0; i < heads.length; i++) {
            View head = bank.findViewById(heads[i]), value = delivery.getChildAt(0).findViewById(values[i]);
            assertTrue(i + " " + x(head) + " " + x(value) + " " + value.getTop(), value.isShown() && x(head) == x(value) && value.getTop() == 0);
        }
    }

    // at phone size, where the rows and details must read as columns and label/value pairs within the screen
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void subBrokeragePagesShowTheOrderAndTheHolding() throws Exception {
        run = new AppRun();
        run.book.addForeignStock("AAPL", "Apple", "U", "USD", 190);
        run.book.addForeignStock("0700", "騰訊控股", "H", "HKD", 300);
        run.book.setForeignAccount(AppRun.ID, 10000, "AAPL", 10);
        run.book.addForeignStock("AAPL", "Apple", "U", "USD", 209); // bought at 190, the gateway's price has risen to 209
        run.book.setExchangeRate("HKD", 4.1);
        run.quotes.addSymbol((byte) 21, "AAPL", "Apple", 209.00);
        run.start();
        run.login();
        Activity screen = run.menu(4353);
        View orders = current(screen);
        applyForCertificate();
        assertTrue(empty(orders));
        // a buy at the reference price, which the gateway fills at once
        sbOrder(api(screen), "0700", "B", "10", "300");
        shadowOf(screen).clickMenuItem(R.id.menu_Refresh);
        assertTrue(rows(orders).toString(), shows(orders, "0700") && rows(orders).get(0).contains("全部成交"));
        assertTrue(children(orders).toString(), children(orders).containsAll(java.util.Arrays.asList("香港", "HKD", "g", "全部成交")));
        // its trade: market, currency and the fill's date and time
        View trades = current(run.menu(4354));
        assertTrue(shows(trades, "0700"));
        // the page opens its first row: the detail reads label by value, its time on one line
        assertTrue(children(trades).toString(), SubBrokerageHistoryJobsTest.fits(trades, "香港"));
        tapRow(trades, "0700");
        assertTrue(children(trades).toString(), children(trades).containsAll(java.util.Arrays.asList("香港", "HKD"))
                && String.join("|", children(trades)).matches(".*\\d{4}/\\d{2}/\\d{2}   \\d{2}:\\d{2}:\\d{2}.*"));
        // unrealized: 10 AAPL bought at 190, valued at the quote server's 209; the lot's own 報酬率 from the gateway
        View unrealized = current(run.menu(4355));
        for (int i = 0; i < 400 && !children(unrealized).contains("2,090.00"); i++) AppRun.idle();
        assertTrue(rows(unrealized).toString(), rows(unrealized).get(0).contains("209.00") && rows(unrealized).get(0).contains("10.0%"));
        assertTrue(children(unrealized).toString(), children(unrealized).containsAll(java.util.Arrays.asList("2,090.00", "190.00", "10.00%", "美國", "USD")));
        assertTrue(rows(unrealized).toString(), !noData(unrealized));
        // both holdings' rows in the list, each a row of columns under the page's headers
        assertTrue(rows(unrealized).toString(), listHoldsRows(unrealized) && SubBrokerageHistoryJobsTest.fits(unrealized, "AAPL")
                && SubBrokerageHistoryJobsTest.under(unrealized, "10", "庫存股數"));
        // its opened detail reads label by value within half the screen; the totals under the list a line per currency
        ExpandableListView holdings = AppRun.first(unrealized, ExpandableListView.class);
        HeaderViewListAdapter ends = (HeaderViewListAdapter) holdings.getAdapter();
        View totals = ends.getView(ends.getCount() - 1, null, holdings);
        totals.measure(View.MeasureSpec.makeMeasureSpec(holdings.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        View usTotal = totals.findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currUnitedStatesPrice_text);
        assertTrue(AppRun.texts(totals) + " " + totals.getMeasuredHeight(), rowAndDetailFit(unrealized) && totals.getMeasuredHeight() < unrealized.getRootView().getHeight() / 6
                && String.join("|", AppRun.texts((View) usTotal.getParent())).matches("幣別\\|美金\\|市值合計\\|[^|]+"));
        // trades, last month's statement and delivery rows (the amount, its currency and, at the gateway's rate, in NT
        // dollars); the bank balance's amounts are in its rows' children
        String[][] pages = {{"4358", "AAPL"}, {"4360", "3,000|HKD|12,300"}};
        for (String[] p : pages) {
            View page = current(run.menu(Integer.parseInt(p[0])));
            assertTrue(p[0] + " " + AppRun.texts(page) + " " + rows(page), shows(page, p[1]));
            tapRow(page, p[1]);
        }
        View balance = current(run.menu(4359));
        assertTrue(shows(balance, "下單可用金額"));
        assertTrue(children(balance).toString(), children(balance).contains("7,000"));
        // its bank account's detail reads label by value, each on one line at 14 design px
        assertTrue(children(balance).toString(), SubBrokerageHistoryJobsTest.fits(balance, "銀行帳號"));
        // the 0700 sold at its cost: the realized page's totals row captions its profit and ratio
        sbOrder(api(screen), "0700", "S", "10", "300");
        View gains = current(run.menu(4370));
        assertTrue(AppRun.texts(gains).toString(), shows(gains, "合計"));
        // its header names each of the row's values, in the row's two tiers
        String[] words = String.join("\n", AppRun.texts(gains.findViewById(R.id.linearLayouttitle))).split("\n");
        assertTrue(java.util.Arrays.toString(words) + " " + rows(gains), words.length == AppRun.texts(firstRowAndDetail(gains)[0]).size());
        // its detail reads label by value
        tapRow(gains, "0700");
        assertTrue(children(gains).toString(), children(gains).containsAll(java.util.Arrays.asList("收入", "成本"))
                && SubBrokerageHistoryJobsTest.fits(gains, "香港"));
        for (int id : new int[] {R.id.tv_profit_value, R.id.tv_ratio_value}) {
            View value = gains.findViewById(id);
            assertTrue(AppRun.texts(gains).toString(), value.isShown() && AppRun.texts((View) value.getParent()).containsAll(java.util.Arrays.asList("獲利", "比率")));
        }
        for (int m : new int[] {4356, 4357, 4361, 4368}) {
            assertNotNull(current(run.menu(m)));
        }
        // 4369 reads label | value: the settlement bank stands beside 交割帳號, and the page fits the screen
        View personal = current(run.menu(4369));
        assertTrue(AppRun.texts(personal).toString(), shows(personal, "外幣自有"));
        TextView settle = personal.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_Sbankacc_textview_value_up);
        View caption = personal.findViewById(R.id.mbkapp_string_view_userpersonaldata_res_list_group_Sbankacc_textview_title);
        int height = first(personal, android.widget.ScrollView.class).getChildAt(0).getHeight();
        assertTrue(settle.getText() + " " + x(settle) + " " + x(caption) + " " + height, "本地銀行".equals(settle.getText().toString()) && settle.isShown()
                && x(settle) > x(caption) + caption.getWidth() && Math.abs(y(settle) - y(caption)) < caption.getHeight() && height < personal.getRootView().getHeight());
    }

    @Test
    public void accountWithNothingShowsEachPagesEmptyState() throws Exception {
        run = new AppRun();
        run.start();
        run.login();
        View orders = current(run.menu(1537));
        applyForCertificate();
        assertTrue(empty(orders));
        for (int m : new int[] {1538, 1539, 1540, 1541, 1543}) {
            View page = current(run.menu(m));
            assertTrue(m + " " + rows(page), empty(page));
        }
    }

    // 4360 for a settled currency with no rate set: the amount and its currency, its 台幣金額 empty; the link stays up for 4359
    @Test
    public void deliveryWithNoRateShowsTheAmountAndKeepsTheLink() throws Exception {
        run = new AppRun();
        run.book.addForeignStock("0700", "騰訊控股", "H", "HKD", 300);
        run.book.setForeignAccount(AppRun.ID, 10000, null, 0);
        run.start();
        run.login();
        Activity screen = run.menu(4353);
        applyForCertificate();
        sbOrder(api(screen), "0700", "B", "10", "300");
        View delivery = current(run.menu(4360));
        assertTrue(AppRun.texts(delivery).toString(), shows(delivery, "3,000|HKD")
                && ((TextView) delivery.findViewById(R.id.sbilllist_res_activity_payamtntd_value_textView)).getText().length() == 0);
        assertTrue(shows(current(run.menu(4359)), "下單可用金額"));
    }

    // 1544, the second stock account picked in the account dialog as a user picks it: the page shows that account's balance
    @Test
    public void bankBalancePageShowsTheAccountPickedInTheAccountDialog() throws Exception {
        run = withSecondAccount();
        run.start();
        run.login();
        Activity screen = run.menu(1544);
        View bank = current(screen);
        assertTrue(AppRun.texts(bank).toString(), shows(bank, "2,000,000"));

        pickAccount(screen, "0654321");
        assertTrue(AppRun.texts(bank).toString(), shows(bank, "1,000,000"));
    }

    /** Waits until the page has its reply and shows its no-data view with no rows. */
    static boolean empty(View page) {
        melreRen.ui.component.DisplayByIdViewFlipper flipper = page.findViewById(R.id.displayByIdViewFlipper_Root);
        for (int i = 0; i < 400; i++) {
            if (flipper.getCurrentView().getId() == R.id.relativeLayout_Result) {
                return page.findViewById(R.id.textView_NoData).getVisibility() == View.VISIBLE && rows(page).isEmpty();
            }
            AppRun.idle();
        }
        return false;
    }

    /** Whether the page, or the footer under one of its lists' rows, shows the no-data text. */
    static boolean noData(View page) {
        List<String> texts = new ArrayList<>(AppRun.texts(page));
        List<ExpandableListView> lists = new ArrayList<>();
        lists(page, lists);
        for (ExpandableListView list : lists) {
            if (!(list.getAdapter() instanceof HeaderViewListAdapter)) continue;
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
            for (int i = adapter.getCount() - adapter.getFootersCount(); i < adapter.getCount(); i++) {
                texts.addAll(AppRun.texts(adapter.getView(i, null, list)));
            }
        }
        return texts.contains(page.getContext().getString(R.string.mbkui_string_no_data));
    }

    /** The page the screen's pager shows. */
    public static View current(Activity screen) {
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.viewPager);
        if (pager == null) return screen.getWindow().getDecorView();
        for (int i = 0; i < 400; i++) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && f.getTag() != null && f.getTag().endsWith(":" + pager.getCurrentItem())) return f.getView();
            }
            AppRun.idle();
        }
        throw new AssertionError("no page in " + screen);
    }

    static List<String> rows(View page) {
        List<String> out = new ArrayList<>();
        List<ExpandableListView> lists = new ArrayList<>();
        lists(page, lists);
        for (ExpandableListView list : lists) {
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
                out.add(AppRun.texts(adapter.getGroupView(g, false, null, list)).toString());
            }
        }
        return out;
    }

    /** The texts of every list row's children. */
    static List<String> children(View page) {
        List<String> out = new ArrayList<>();
        List<ExpandableListView> lists = new ArrayList<>();
        lists(page, lists);
        for (ExpandableListView list : lists) {
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) out.addAll(AppRun.texts(adapter.getChildView(g, c, false, null, list)));
            }
        }
        return out;
    }

    /** Whether the page's list is as tall as its rows, each as it is drawn at the list's width. */
    static boolean listHoldsRows(View page) {
        ExpandableListView list = AppRun.first(page, ExpandableListView.class);
        int height = 0;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            View row = list.getExpandableListAdapter().getGroupView(g, false, null, list);
            row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        return height > 0 && list.getHeight() >= height;
    }

    /**
     * Whether the page's first list row and its opened detail, as they are drawn at phone size, are one line of
     * columns (within a sixth of the screen) and within half the screen.
     */
    static boolean rowAndDetailFit(View page) {
        View[] shown = firstRowAndDetail(page);
        View row = shown[0], detail = shown[1];
        int screen = page.getRootView().getHeight();
        return row.getHeight() > 0 && row.getHeight() < screen / 6 && detail.getHeight() > 0 && detail.getHeight() < screen / 2;
    }

    /** The page's first row and its first detail, each null when not drawn. */
    static View[] firstRowAndDetail(View page) {
        ExpandableListView list = AppRun.first(page, ExpandableListView.class);
        return new View[] {list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)) - list.getFirstVisiblePosition()),
                list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)) - list.getFirstVisiblePosition())};
    }

    /**
     * Whether the page's totals footer, its list scrolled to the end, holds each of its texts on one line within half
     * the screen, the label in 14 design px with its value beside it.
     */
    static boolean footerFits(View page, String label, int value) {
        ExpandableListView list = AppRun.first(page, ExpandableListView.class);
        list.setSelection(list.getCount() - 1);
        AppRun.idle();
        TextView caption = (TextView) AppRun.find(list, label);
        View shown = list.findViewById(value);
        return caption != null && SubBrokerageHistoryJobsTest.fits(page, label) && shown.getParent() == caption.getParent()
                && shown.getLeft() > caption.getLeft() && caption.getTextSize() == 14 * page.getResources().getDisplayMetrics().widthPixels / 270f;
    }

    private static int x(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    private static int y(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /** Whether the list row that shows {@code text} is open, its details shown under it. */
    static boolean opened(View page, String text) {
        ExpandableListView list = AppRun.first(page, ExpandableListView.class);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            View row = list.getExpandableListAdapter().getGroupView(g, false, null, list);
            if (String.join("|", AppRun.texts(row)).contains(text)) return list.isGroupExpanded(g);
        }
        return false;
    }

    /**
     * Taps the list row that shows {@code text}, the list scrolled down to it as a user scrolls it:
     * the row has a size and stands on screen.
     */
    static void tapRow(View page, String text) {
        // a row the list lays out again (a push) while it is tapped is looked up once more, as a user taps it again
        for (int tries = 0; ; tries++) {
            try {
                tapRowOnce(page, text);
                return;
            } catch (AssertionError detached) {
                if (tries == 2 || !detached.getMessage().contains("is not shown")) throw detached;
            }
        }
    }

    private static void tapRowOnce(View page, String text) {
        ExpandableListView list = AppRun.first(page, ExpandableListView.class);
        View shown = null;
        for (int i = 0; i < 400 && shown == null; i++) {
            for (int c = 0; c < list.getChildCount() && shown == null; c++) {
                if (String.join("|", AppRun.texts(list.getChildAt(c))).contains(text)) shown = list.getChildAt(c);
            }
            if (shown == null) {
                list.scrollListBy(list.getHeight() / 2);
                AppRun.idle();
            }
        }
        AppRun.tapRow(list, shown);
    }

    /** Taps the open order's change/cancel button on its shown list row, which the row shows for an order the gateway marks changeable. */
    private static Dialog modifyDialog(View orders) {
        ExpandableListView list = orders.findViewById(R.id.expandableListView);
        View shown = null;
        for (int i = 0; i < 400 && shown == null; i++) {
            for (int c = 0; c < list.getChildCount() && shown == null; c++) {
                if (AppRun.texts(list.getChildAt(c)).contains("委託成功")) shown = list.getChildAt(c);
            }
            if (shown == null) AppRun.idle();
        }
        assertNotNull(rows(orders).toString(), shown);
        View button = shown.findViewById(R.id.sorder_res_activity_expandableListView_group_delete_sub_imageBtn);
        // a finger's height: at least 24 dp
        assertTrue(button.getHeight() + "", button.getHeight() >= 24 * button.getResources().getDisplayMetrics().density);
        AppRun.tapShown(button);
        Dialog modify = AppRun.waitForDialog("台積電");
        assertNotNull(dialogs(), modify);
        return modify;
    }

    /** Taps through the tutorial that covers the screen's pages on its first showing, as a user must. */
    private static void closeTutorial(Activity screen) {
        View tutorial = screen.findViewById(R.id.MBkIntroductionViewPager);
        androidx.viewpager.widget.ViewPager pages = tutorial.findViewById(R.id.vpager);
        for (int i = 0; i < 5 && tutorial.isShown(); i++) {
            AppRun.tapShown(pages.getChildAt(pages.getCurrentItem()).findViewById(R.id.ivBtn));
        }
        assertFalse(tutorial.isShown());
    }

    private static void tap(Dialog dialog, int id) {
        AppRun.tapShown(dialog.findViewById(id));
    }

    /** A run whose holder has a second stock account, 0654321 with 1,000,000 in the bank, beside the first (2,000,000). */
    static AppRun withSecondAccount() throws Exception {
        forgetAccountChoice();
        AppRun run = new AppRun();
        run.book.addAccount(new TradeBook.Account(AppRun.ID, AppRun.PASSWORD, "王小明", "9A01", "0654321", "001",
                "12345678902", null, 1000000, 1000000));
        return run;
    }

    /** The order settings, with the account picked, are made once per process, as on a device; each run is a new install. */
    static void forgetAccountChoice() throws Exception {
        java.lang.reflect.Field settings = jaltaNo.AccountSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
    }

    /** Taps the screen's account title and, in the dialog it opens, the account {@code actno}, then 確定. */
    static void pickAccount(Activity screen, String actno) {
        // the title shows once the page has its reply
        assertTrue(AppRun.texts(screen).toString(), AppRun.waitForText(screen.getWindow().getDecorView(), "本地分公司 0123456"));
        AppRun.tapShown(AppRun.find(screen.getWindow().getDecorView(), "本地分公司 0123456"));
        Dialog dialog = AppRun.waitForDialog(actno);
        assertNotNull(dialogs(), dialog);
        ExpandableListView accounts = dialog.findViewById(R.id.expandableListView);
        AppRun.tapRow(accounts, AppRun.find(accounts, actno));
        AppRun.tapShown(dialog.findViewById(R.id.relativeLayout_Confirm));
        for (int i = 0; i < 400 && dialog.isShowing(); i++) AppRun.idle();
        assertFalse(dialog.isShowing());
    }

    /** Taps the view showing the text in the latest showing dialog that has one. */
    static void tap(String text) {
        AppRun.waitForDialog(text);
        AppRun.tap(text);
    }

    static String dialogs() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) out.add(AppRun.texts(d.getWindow().getDecorView()).toString());
        }
        return out.toString();
    }

    /** The page of {@code type} in the screen's pager. */
    static View page(Activity screen, Class<? extends Fragment> type) {
        for (int i = 0; i < 400; i++) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) return f.getView();
            }
            AppRun.idle();
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + screen);
    }

    /** Waits until the page or one of its list rows shows {@code text}. */
    public static boolean shows(View page, String text) {
        for (int i = 0; i < 400; i++) {
            if (String.join("|", AppRun.texts(page)).contains(text) || row(page, text) != null) return true;
            AppRun.idle();
        }
        return false;
    }

    /** The list row (group view) under {@code page} whose texts contain {@code text}, or null. */
    static View row(View page, String text) {
        List<ExpandableListView> lists = new ArrayList<>();
        lists(page, lists);
        for (ExpandableListView list : lists) {
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
                View row = adapter.getGroupView(g, false, null, list);
                if (String.join("|", AppRun.texts(row)).contains(text)) return row;
            }
        }
        return null;
    }

    private static void lists(View view, List<ExpandableListView> out) {
        if (view instanceof ExpandableListView) out.add((ExpandableListView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The order service the screen is bound to, as the order screens use it. */
    static OrderApi api(Activity screen) throws Exception {
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField("orderApi");
                f.setAccessible(true);
                return (OrderApi) f.get(screen);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new AssertionError("no order service");
    }

    /** A sub-brokerage limit order, as the sub-brokerage order screen submits it. */
    static void sbOrder(OrderApi api, String stk, String side, String qty, String price) {
        telbeVik.request.gateway.OrderRequestData order = new telbeVik.request.gateway.OrderRequestData();
        order.marketType = "0700".equals(stk) ? "H" : "U";
        order.stockId = stk;
        order.stockSource = stk;
        order.quantity = qty;
        order.price = price;
        order.priceCondition = UserDefine_Garvario.PCond.normal.toString();
        order.orderType = "";
        order.tradeType = "";
        order.exchangeType = "";
        order.currency = "0700".equals(stk) ? "HKD" : "USD";
        order.bsType = side;
        api.submitStockOrder(order);
        for (int i = 0; i < 20; i++) AppRun.idle();
    }

    /**
     * Today's orders (1537) after login, with a holding of 2330 and its orders placed (side, price, ...); the page asks
     * for the certificate its rows' change and cancel need, and its tutorial is closed.
     */
    private Activity todaysOrders(String... sidesAndPrices) throws Exception {
        run = new AppRun();
        run.book.addHolding(AppRun.ID, "2330", 1000);
        run.start();
        OrderApi api = api(run.login());
        for (int i = 0; i < sidesAndPrices.length; i += 2) order(api, sidesAndPrices[i], sidesAndPrices[i + 1]);
        Activity screen = run.menu(1537);
        applyForCertificate();
        closeTutorial(screen);
        return screen;
    }

    private static void order(OrderApi api, String side, String price) {
        order(api, side, price, UserDefine_Garvario.TTypes.normal);
    }

    /** A round-lot ROD limit order of 1000 shares of 2330, as the order screen submits it. */
    static void order(OrderApi api, String side, String price, UserDefine_Garvario.TTypes ttype) {
        GarvarioOrderForm form = new GarvarioOrderForm();
        form.idno = AppRun.ID;
        form.stockCode = "2330";
        form.quantity = "1000";
        form.priceText = price;
        form.exchangeType = UserDefine_Garvario.ETypes.full_trade.toString();
        form.rifType = ttype.toString();
        form.bsType = side;
        form.pcond = "0";
        form.ordKind = UserDefine_Garvario.RifType.ROD;
        api.submitOrder(form);
        for (int i = 0; i < 20; i++) AppRun.idle();
    }
}
