package garvario.activity.OrderOperate;

import static garvario.activity.AppRun.applyForCertificate;
import static garvario.activity.AppRun.first;
import static garvario.activity.AppRun.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;
import garvario.activity.OrderRequest.AccountQueryJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowListPopupWindow;

/** Order entry from the main menu, with the certificate applied as the screens ask: Taiwan stock, sub-brokerage, futures and option double-leg orders, and the stock form's refusals. */
@RunWith(RobolectricTestRunner.class)
public class OrderEntryJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.book.addStock("2882", "示範金控", 50);
        run.quotes.addSymbol((byte) 16, "2882", "示範金控", 50.00);
        // a phone is used by touch, so no button holds the keyboard focus the form scrolls to
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() {
        run.close();
    }

    @Test
    public void stockLimitOrderIsAcceptedAndPushedBack() throws Exception {
        Activity form = openStockOrder();
        // the account line under the form shows the signed-in account and opens the account choice
        TextView account = form.findViewById(R.id.tv_Account);
        assertTrue(account.getText() + " " + account.getWidth(), account.isShown() && account.getWidth() > 0 && "本地分公司 0123456".contentEquals(account.getText()));
        AppRun.tapShown(form.findViewById(R.id.ll_Account));
        assertTrue(AppRun.waitForDialog("帳號切換") != null);
        tap("取消");
        // the magnifier opens the symbol search with its box ready for typing
        AppRun.tapShown(form.findViewById(R.id.stock_order_frg_search_btn));
        View searchBox = first(form.findViewById(R.id.stock_order_activity_symbol_searchview), AutoCompleteTextView.class);
        assertTrue(searchBox.getWidth() + "x" + searchBox.getHeight(), searchBox.isShown() && searchBox.getWidth() > 0 && searchBox.getHeight() > 0);
        AppRun.tapShown(form.findViewById(R.id.stock_order_frg_back_btn));
        enterStockOrder(form, "50", "2");
        AppRun.tapShown(form.findViewById(R.id.stock_order_activity_order_btn_buy));
        tapConfirmOnScreen(AppRun.waitForDialog("(2882) 示範金控"));
        assertTrue(AppRun.texts(form).toString(), AppRun.waitForText(form.getWindow().getDecorView(), "2882 示範金控"));
        assertTrue(AppRun.texts(form).contains("委託成功"));
    }

    @Test
    public void emptyQuantityIsStoppedAndAnOffTickPriceOnlyWarned() throws Exception {
        Activity form = openStockOrder();
        enterStockOrder(form, "50", null);
        AppRun.tapShown(form.findViewById(R.id.stock_order_activity_order_btn_buy));
        assertTrue(AppRun.waitForDialog(form.getString(R.string.mbkapp_string_order_operate_order_error_qty_empty)) != null);
        tap("確定");

        // 50.03 is off the tick table: the screen only asks, and Cancel sends nothing
        enterStockOrder(form, "50.03", "1");
        AppRun.tapShown(form.findViewById(R.id.stock_order_activity_order_btn_buy));
        assertTrue(AppRun.waitForDialog("此價格不在升降單位範圍") != null);
        tap("取消");
        for (int i = 0; i < 40; i++) AppRun.idle();
        assertFalse(AppRun.texts(form).contains("委託成功"));
    }

    /** The gateway's credit terms for the stock fill the form's line, the info dialog and the confirmation, which a phone's screen holds. */
    @Test @Config(qualifiers = "w411dp-h891dp")
    public void stockBasicInformationReachesFormInfoDialogAndConfirmation() throws Exception {
        run.book.setCredit("2882", 60, 90, 1200, 300, true, false);
        Activity form = openStockOrder();
        assertTrue(AppRun.texts(form).toString(), AppRun.waitForText(form.getWindow().getDecorView(), "資:1200(60%) 券:300(90%)"));
        View infoButton = form.findViewById(R.id.stock_order_frg_infomation_btn);
        assertTrue(infoButton.isShown());
        AppRun.tapShown(infoButton);
        Dialog info = AppRun.waitForDialog("1200");
        List<String> shown = AppRun.texts(info.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("300", "60", "90", "不可")));
        tap("確定");
        enterStockOrder(form, "50", "2");
        AppRun.tapShown(form.findViewById(R.id.stock_order_activity_order_btn_buy));
        Dialog check = AppRun.waitForDialog("(2882) 示範金控");
        shown = AppRun.texts(check.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("9A00-0123456", "50", "2000")));
        tapConfirmOnScreen(check);
        assertTrue(AppRun.texts(form).toString(), AppRun.waitForText(form.getWindow().getDecorView(), "委託成功"));
    }

    /** Limit prices from the quote server enable 市價; the gateway takes the market order at price 0. */
    @Test
    public void stockMarketOrderIsAccepted() throws Exception {
        Activity form = openStockOrder();
        enterStockOrder(form, "50", "1");
        View market = form.findViewById(R.id.rb_pcond_2);
        for (int i = 0; i < 400 && !market.isEnabled(); i++) AppRun.idle();
        assertTrue(market.isEnabled() && market.isShown());
        AppRun.tapShown(market);
        AppRun.tapShown(form.findViewById(R.id.stock_order_activity_order_btn_buy));
        assertTrue(AppRun.texts(AppRun.waitForDialog("(2882)").getWindow().getDecorView()).contains("市價"));
        tap("確定");
        assertTrue(AppRun.texts(form).toString(), AppRun.waitForText(form.getWindow().getDecorView(), "委託成功"));
    }

    /** An order above the cash is refused and the form shows the gateway's reason. */
    @Test
    public void stockOrderAboveTheCashShowsTheGatewaysReason() throws Exception {
        Activity form = openStockOrder();
        enterStockOrder(form, "50", "50");
        AppRun.tapShown(form.findViewById(R.id.stock_order_activity_order_btn_buy));
        tap("確定");
        assertTrue(AppRun.texts(form).toString(), AppRun.waitForText(form.getWindow().getDecorView(), "可用額度不足"));
    }

    /** At phone size, with text measured as on a device: the form's and its check dialog's scaled text reads at 10..20 sp and 買進 lies within a screen and a half of the form's top. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void futuresLimitOrderIsAcceptedAndPushedBack() throws Exception {
        Activity form = openFuturesOrder();
        assertTrue(AppRun.waitForText(form.getWindow().getDecorView(), "202612"));
        assertPhoneTextSizes(form.getWindow().getDecorView(), R.id.rbtnFuture, R.id.rbtnSingle, R.id.rbtn_forder_ordtype_lmt,
                R.id.tv_forder_symbol, R.id.et_forder_price, R.id.tv_forder_priceinfo, R.id.tv_forder_unit, R.id.btn_forder_Order_Buy);
        // the product and 單式/複式 choices stand in rows, so the symbol shows on the form's first screen
        View symbol = form.findViewById(R.id.tv_forder_symbol);
        Rect seen = new Rect();
        assertTrue("symbol at " + symbol.getTop(), symbol.getLocalVisibleRect(seen) && seen.height() == symbol.getHeight());
        View buy = form.findViewById(R.id.btn_forder_Order_Buy);
        int top = 0;
        for (View v = buy; !(v instanceof ScrollView); v = (View) v.getParent()) top += v.getTop();
        assertTrue("買進 at " + top, top <= 1.5 * form.getResources().getDisplayMetrics().heightPixels);
        // the quote panel's best bid and ask: the stub's first level, one step either side of 17000
        assertTrue(AppRun.texts(form).toString(), AppRun.waitForText(form.getWindow().getDecorView(), "買量|買進|賣出|賣量|10|16999.95|15|17000.05"));
        ((EditText) form.findViewById(R.id.et_forder_price)).setText("17000");
        ((EditText) form.findViewById(R.id.numberpicker_forder_qty).findViewById(R.id.timepicker_input)).setText("1");
        AppRun.tapShown(form.findViewById(R.id.btn_forder_Order_Buy));
        Dialog check = AppRun.waitForDialog("台指期2612");
        assertTrue(check != null);
        assertPhoneTextSizes(check.getWindow().getDecorView(), R.id.tv_Title, R.id.tv_AccountName, R.id.tv_price);
        tapConfirmOnScreen(check);
        assertTrue(AppRun.texts(form).toString(), AppRun.waitForText(form.getWindow().getDecorView(), "TXFL6"));
    }

    /** From the futures screen to options, then to its double-leg (複式) form, over a class list that also holds a series with no month: buy the call, sell the put; both legs fill into positions. */
    @Test
    public void optionDoubleLegOrderIsAcceptedAndPushedBack() throws Exception {
        run.book.addContract("WTXO2612;17000C", "台指17000買權", 200, 20000, 50);
        run.book.addContract("WTXO2612;17000P", "台指17000賣權", 150, 20000, 50);
        run.quotes.addListEntry("6D_C1_WTXO", (byte) 109, "6D_C1_WTXO_2612", "台指2026年12月");
        run.quotes.addListEntry("6D_C1_WTXO", (byte) 109, "6D_C1_WTXO_W", "台指週選");
        run.quotes.addListEntry("6D_C1_WTXO_2612", (byte) 109, "TXO2612;17000C", "台指17000買權");
        run.quotes.addListEntry("6D_C1_WTXO_2612", (byte) 109, "TXO2612;17000P", "台指17000賣權");
        Activity futures = openFuturesOrder();
        AppRun.tapShown(futures.findViewById(R.id.rbtnOption));
        Activity options = run.next(futures);
        assertTrue(AppRun.waitForText(options.getWindow().getDecorView(), "買權"));
        AppRun.tapShown(options.findViewById(R.id.rbtnSpread));
        Activity form = run.next(options);
        assertTrue(AppRun.waitForText(form.getWindow().getDecorView(), "賣權"));
        AppRun.tapShown(form.findViewById(R.id.rbtn_forder_ordtype_lmt));
        ((EditText) form.findViewById(R.id.et_forder_price)).setText("50");
        ((EditText) form.findViewById(R.id.numberpicker_forder_qty).findViewById(R.id.timepicker_input)).setText("1");
        AppRun.tapShown(form.findViewById(R.id.btn_forder_toOrder));
        Dialog check = AppRun.waitForDialog("台指2612;17000P");
        assertTrue(check != null);
        tapConfirmOnScreen(check);
        assertTrue(AppRun.texts(form).toString(), AppRun.waitForText(form.getWindow().getDecorView(), "WTXO2612;17000C"));
        assertTrue(AppRun.texts(form).contains("委託成功"));
        form.finish();
        View positions = AccountQueryJobsTest.current(run.menu(2051));
        assertTrue(AccountQueryJobsTest.shows(positions, "台指17000買權"));
        assertTrue(AccountQueryJobsTest.shows(positions, "台指17000賣權"));
    }

    /** The product chooser, from the futures form's symbol: 小台指 from the futures list, then the option form (選擇權) lists 台指's month and takes 電子's later month from the options pager; each form takes its pick. */
    @Test
    public void chooserPicksFuturesAndOptionProducts() throws Exception {
        run.quotes.addListEntry("01_B1_3", (byte) 1, "01_S1_3_WTX", "台指期");
        run.quotes.addListEntry("01_B1_3", (byte) 1, "01_S1_3_MTX", "小台指");
        run.quotes.addListEntry("01_B1_3", (byte) 1, "01_S1_3_TEX", "電子期");
        run.quotes.addListEntry("01_S1_3_MTX", (byte) 1, "MXFL6", "小台指2612");
        run.quotes.addListEntry("6D_C1", (byte) 109, "6D_C1_WTXO", "台指");
        run.quotes.addListEntry("6D_C1", (byte) 109, "6D_C1_TEO", "電子");
        run.quotes.addListEntry("6D_C1_WTXO", (byte) 109, "6D_C1_WTXO_2612", "台指2026年12月");
        run.quotes.addListEntry("6D_C1_WTXO_2612", (byte) 109, "TXO2612;17000C", "台指17000買權");
        run.quotes.addListEntry("6D_C1_TEO", (byte) 109, "6D_C1_TEO_2612", "電子2026年12月");
        run.quotes.addListEntry("6D_C1_TEO_2612", (byte) 109, "TEO2612;1000C", "電子1000買權");
        run.quotes.addListEntry("6D_C1_TEO_2612", (byte) 109, "TEO2612;1000P", "電子1000賣權");
        run.quotes.addListEntry("6D_C1_TEO", (byte) 109, "6D_C1_TEO_2701", "電子2027年1月");
        run.quotes.addListEntry("6D_C1_TEO_2701", (byte) 109, "TEO2701;1100C", "電子1100買權");
        run.quotes.addListEntry("6D_C1_TEO_2701", (byte) 109, "TEO2701;1100P", "電子1100賣權");
        Activity form = openFuturesOrder();
        assertTrue(AppRun.waitForText(form.getWindow().getDecorView(), "202612"));
        assertTrue(AppRun.texts(form).toString(), pick(form, "小台指"));
        assertTrue(AppRun.texts(form).toString(), AppRun.waitForText(form.getWindow().getDecorView(), "小台指|ROD"));

        AppRun.tapShown(form.findViewById(R.id.rbtnOption));
        Activity options = run.next(form);
        assertTrue(AppRun.texts(options).toString(), AppRun.waitForText(options.getWindow().getDecorView(), "202612"));
        assertTrue(AppRun.texts(options).toString(), pick(options, "電子", "電子2027年1月"));
        assertTrue(AppRun.texts(options).toString(), AppRun.waitForText(options.getWindow().getDecorView(), "202701|1100|買權"));
        assertTrue(AppRun.texts(options).contains("電子"));
    }

    /** The scaled text of the views {@code ids} under {@code root} reads at 10..20 sp on the xxhdpi phone (30..60 px). */
    private static void assertPhoneTextSizes(View root, int... ids) {
        for (int id : ids) {
            TextView text = root.findViewById(id);
            assertTrue(text.getText() + " " + text.getTextSize(), text.getTextSize() >= 30 && text.getTextSize() <= 60);
        }
    }

    private static void tapConfirmOnScreen(Dialog check) {
        tapConfirmOnScreen(check, R.id.layout_root, R.id.button_Confirm);
    }

    /**
     * Taps the scaled dialog's Confirm once the dialog lies on the screen, at least half its width, with Confirm on it,
     * its text readable and wide enough for a finger.
     */
    public static void tapConfirmOnScreen(Dialog check, int rootId, int confirmId) {
        View window = check.getWindow().getDecorView();
        for (int i = 0; i < 40 && window.getHeight() == 0; i++) AppRun.idle();
        DisplayMetrics screen = window.getResources().getDisplayMetrics();
        View root = check.findViewById(rootId);
        TextView confirm = check.findViewById(confirmId);
        int[] at = new int[2];
        confirm.getLocationOnScreen(at);
        String sizes = window.getWidth() + "x" + window.getHeight() + ", " + root.getWidth() + "x" + root.getHeight()
                + ", confirm " + confirm.getWidth() + "x" + confirm.getHeight() + " at " + at[1] + " text " + confirm.getTextSize();
        assertTrue(sizes, window.getWidth() <= screen.widthPixels && window.getHeight() <= screen.heightPixels
                && root.getWidth() <= window.getWidth() && root.getHeight() <= window.getHeight()
                && at[1] + confirm.getHeight() <= screen.heightPixels && window.getWidth() * 2 >= screen.widthPixels
                && confirm.getWidth() >= 48 * screen.density && confirm.getHeight() >= 24 * screen.density);
        assertTrue(sizes, confirm.getTextSize() >= 10 * screen.scaledDensity && confirm.getTextSize() <= 30 * screen.scaledDensity);
        AppRun.tapShown(confirm);
    }

    /** The form's symbol opens the product chooser; the names are tapped in turn (a tab, then a row) and the pick goes back to the form. */
    private boolean pick(Activity form, String... names) {
        AppRun.tapShown(form.findViewById(R.id.tv_forder_symbol));
        Activity chooser = run.next(form);
        for (String name : names) {
            assertTrue(AppRun.waitForText(chooser.getWindow().getDecorView(), name));
            // the touch goes to the clickable view under the name
            View target = AppRun.find(chooser.getWindow().getDecorView(), name);
            while (!target.isClickable()) target = (View) target.getParent();
            assertTrue(target.getWidth() > 0 && target.getHeight() > 0);
            AppRun.tapShown(target);
        }
        AppRun.idle();
        if (!chooser.isFinishing()) return false;
        run.back(chooser, form);
        return true;
    }

    /**
     * Menu 4612 opens with no symbol: the quote server's search finds the Hong Kong stock, which is bought; then a US
     * one, each with its lot, price step and currency.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void subBrokerageOrderFoundBySearchIsAcceptedAndPushedBack() throws Exception {
        run.book.addForeignStock("0700", "騰訊控股", "H", "HKD", 300);
        run.book.setForeignAccount(AppRun.ID, 100000, null, 0);
        run.quotes.addSymbol((byte) 15, "0700", "騰訊控股", 300.00);
        run.book.addForeignStock("INTC", "英特爾", "U", "USD", 20);
        run.quotes.addSymbol((byte) 21, "INTC", "英特爾", 20.00);
        Activity empty = open(4612);
        applyForCertificate();
        SearchView search = empty.findViewById(R.id.stock_order_activity_symbol_searchview);
        search.setQuery("0700", false);
        for (int i = 0; i < 400 && search.getSuggestionsAdapter().getCount() == 0; i++) AppRun.idle();
        // the first suggestion tapped, as the list under the search box reports it
        first(search, AutoCompleteTextView.class).getOnItemClickListener().onItemClick(null, null, 0, 0);
        Activity form = run.next(empty);
        assertTrue(AppRun.waitForText(form.getWindow().getDecorView(), "騰訊控股"));
        ((EditText) form.findViewById(R.id.stock_order_frg_price_et)).setText("300");
        ((EditText) form.findViewById(R.id.stock_order_activity_qty_numberpicker).findViewById(R.id.timepicker_input)).setText("100");
        // the quote server's lot and tick rule for a Hong Kong stock: 100 shares, the HK ladder's 0.2 at 300, priced in 港幣
        assertTrue(AppRun.texts(form).toString(), AppRun.texts(form).containsAll(Arrays.asList("股數/最小單位100股", "價格/升降單位0.2")));
        AppRun.tapShown(form.findViewById(R.id.sb_order_btn_buy));
        Dialog check = AppRun.waitForDialog("(0700) 騰訊控股");
        assertTrue(AppRun.texts(check.getWindow().getDecorView()).toString(), AppRun.waitForText(check.getWindow().getDecorView(), " 港幣"));
        tapConfirmOnScreen(check, R.id.llRoot, R.id.btConfirm);
        // 取消, laid out beside the 確定 measured above, is as high for a finger
        assertTrue(check.findViewById(R.id.btCancel).getHeight() >= 24 * check.getContext().getResources().getDisplayMetrics().density);
        assertTrue(AppRun.texts(form).toString(), AppRun.waitForText(form.getWindow().getDecorView(), "0700 騰訊控股"));
        assertTrue(AppRun.texts(form).contains("委託成功"));
        // the fill's notice in, 美國 in the market choice and the search's US stock: 1 share, the US ladder's 0.01 at 20, in 美元
        assertTrue(AppRun.waitForText(form.getWindow().getDecorView(), "全部成交"));
        AppRun.tapShown(form.findViewById(R.id.spMType));
        ListView markets = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        assertTrue(AppRun.waitForText(markets, "美國"));
        AppRun.tapRow(markets, AppRun.find(markets, "美國"));
        search = form.findViewById(R.id.stock_order_activity_symbol_searchview);
        search.setQuery("INTC", false);
        for (int i = 0; i < 400 && search.getSuggestionsAdapter().getCount() == 0; i++) AppRun.idle();
        first(search, AutoCompleteTextView.class).getOnItemClickListener().onItemClick(null, null, 0, 0);
        Activity us = run.next(form);
        assertTrue(AppRun.waitForText(us.getWindow().getDecorView(), "英特爾"));
        assertTrue(AppRun.texts(us).toString(), AppRun.texts(us).containsAll(Arrays.asList("股數/最小單位1股", "價格/升降單位0.01")));
        ((EditText) us.findViewById(R.id.stock_order_activity_qty_numberpicker).findViewById(R.id.timepicker_input)).setText("1");
        AppRun.tapShown(us.findViewById(R.id.sb_order_btn_buy));
        assertTrue(AppRun.waitForDialog("(INTC) 英特爾") != null && AppRun.waitForText(AppRun.waitForDialog("(INTC) 英特爾").getWindow().getDecorView(), " 美元"));
    }

    /** Logs in and runs menu entry {@code menuId}; its screen covers the main screen, which stops as on a device. */
    private Activity open(int menuId) throws Exception {
        run.start();
        run.login();
        Activity screen = run.menu(menuId);
        run.main.pause().stop();
        return screen;
    }

    /** Menu 4610's screen on 台指期, whose months the quote feed lists, with the certificate applied. */
    private Activity openFuturesOrder() throws Exception {
        run.book.addContract("TXFL6", "台指期2612", 17000, 184000, 200);
        run.book.setFuturesCash(AppRun.ID, 500000);
        run.quotes.addListEntry("01_S1_3_WTX", (byte) 1, "TXFL6", "台指期2612");
        run.quotes.addSymbol((byte) 1, "TXFL6", "台指期2612", 17000.00);
        Activity form = open(4610);
        applyForCertificate();
        return form;
    }

    /** Menu 4609's screen, covering the main screen, with the certificate it asks for applied. */
    private Activity openStockOrder() throws Exception {
        Activity form = open(4609);
        applyForCertificate();
        return form;
    }

    /** A cash limit order in the intraday session; a null quantity leaves the box as it opens. */
    private static void enterStockOrder(Activity form, String price, String lots) {
        ((EditText) form.findViewById(R.id.stock_order_frg_price_et)).setText(price);
        if (lots != null) ((EditText) form.findViewById(R.id.timepicker_input)).setText(lots);
        AppRun.tapShown(form.findViewById(R.id.rb_ttype_1_cash));
        AppRun.tapShown(form.findViewById(R.id.rb_tttype_intraday));
    }

}
