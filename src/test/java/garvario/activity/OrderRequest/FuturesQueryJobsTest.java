package garvario.activity.OrderRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;
import garvario.activity.OrderOperate.OrderEntryJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The futures account-query job from the main menu: a futures order placed on the order screen
 * shows on the order, trade, position and margin pages.
 */
@RunWith(RobolectricTestRunner.class)
public class FuturesQueryJobsTest {
    private AppRun run;

    @After
    public void tearDown() {
        if (run != null) run.close();
    }

    @Test
    public void futuresPagesShowTheOrderAndItsPosition() throws Exception {
        run = new AppRun();
        Activity form = openFuturesOrder();
        placeOneAt(form, "17000");

        // the order, bought and filled (no 刪單 left), and its trade carry the source the order screen sent (13),
        // the commodity as their 交易類別 and the automatic 開平倉 the form left picked
        View orders = AccountQueryJobsTest.current(run.menu(2049));
        assertTrue(AccountQueryJobsTest.shows(orders, "台指期2612"));
        AccountQueryJobsTest.tapRow(orders, "台指期2612");
        String order = AccountQueryJobsTest.rows(orders).get(0);
        assertTrue(order, order.contains("買進") && !order.contains("刪單"));
        assertTrue(AccountQueryJobsTest.children(orders).toString(),
                AccountQueryJobsTest.children(orders).containsAll(java.util.Arrays.asList("13", "台指期2612", "自動")));
        // the fill's trade, bought at its price
        View trades = AccountQueryJobsTest.current(run.menu(2050));
        assertTrue(AccountQueryJobsTest.shows(trades, "17000"));
        AccountQueryJobsTest.tapRow(trades, "17000");
        assertTrue(AccountQueryJobsTest.rows(trades).toString(), AccountQueryJobsTest.rows(trades).get(0).contains("買進"));
        assertTrue(AccountQueryJobsTest.children(trades).toString(),
                AccountQueryJobsTest.children(trades).containsAll(java.util.Arrays.asList("13", "台指期2612", "自動/ROD")));
        // the lot's market value: 17000 x 200
        View positions = AccountQueryJobsTest.current(run.menu(2051));
        assertTrue(AccountQueryJobsTest.shows(positions, "台指期2612"));
        assertFalse(AccountQueryJobsTest.noData(positions));
        assertTrue(AccountQueryJobsTest.children(positions).toString(), AccountQueryJobsTest.children(positions).contains("3,400,000"));
        assertTrue(AccountQueryJobsTest.shows(AccountQueryJobsTest.current(run.menu(2053)), "500000"));
        for (int m : new int[] {2052, 2054, 2055}) {
            assertNotNull(AccountQueryJobsTest.current(run.menu(m)));
        }
    }

    /**
     * The user leaves the app with the order's confirmation open and comes back: the form's stop
     * cancels the confirmation's one-minute timeout, and its start drops the unsent confirmation.
     * The form, resumed, binds the order service again, so the order can be placed anew.
     */
    @Test
    public void confirmationLeftOpenIsDroppedOnReturn() throws Exception {
        run = new AppRun();
        Activity form = openFuturesOrder();
        Dialog check = buyOneAt(form, "17000");
        assertNotNull(check);
        run.leaveAndReturn(form);
        assertFalse(check.isShowing());
        assertEquals("委託未送出，請重新下單", ShadowToast.getTextOfLatestToast());
        // the user orders again and the order is placed
        AppRun.tapShown(form.findViewById(R.id.btn_forder_Order_Buy));
        assertNotNull(AppRun.waitForDialog("台指期2612"));
        AccountQueryJobsTest.tap("確定");
        assertTrue(AppRun.waitForText(form.getWindow().getDecorView(), "TXFL6"));
        form.finish();
        // one order, the second's: the dropped confirmation sent none
        View orders = AccountQueryJobsTest.current(run.menu(2049));
        assertTrue(AccountQueryJobsTest.shows(orders, "台指期2612"));
        assertEquals(1, AccountQueryJobsTest.rows(orders).size());
        assertTrue(AccountQueryJobsTest.rows(orders).get(0).contains("買進"));
    }

    /**
     * An order under the reference price stays open: its row's 刪單 opens the change/cancel dialog, which lies on
     * the screen, and its 確定 cancels the order.
     */
    @Test
    public void openOrderIsCancelledFromItsRow() throws Exception {
        run = new AppRun();
        Activity form = openFuturesOrder();
        placeOneAt(form, "16990");
        Activity screen = run.menu(2049);
        View orders = AccountQueryJobsTest.current(screen);
        assertTrue(AccountQueryJobsTest.shows(orders, "16990"));
        View row = AppRun.find(orders, "刪單");
        assertNotNull(AccountQueryJobsTest.rows(orders).toString(), row);
        AppRun.tapShown(row);
        Dialog modify = AppRun.waitForDialog("台指期2612");
        assertNotNull(AccountQueryJobsTest.dialogs(), modify);
        OrderEntryJobsTest.tapConfirmOnScreen(modify, R.id.layout_root, R.id.button_Confirm);
        // 重新整理: the order, cancelled, has no lots left and no 刪單
        AppRun.tapShown(AppRun.find(screen.getWindow().getDecorView(), "重新整理"));
        AccountQueryJobsTest.tapRow(orders, "16990");
        String order = AccountQueryJobsTest.rows(orders).get(0);
        assertFalse(order, order.contains("刪單"));
        assertTrue(AccountQueryJobsTest.children(orders).toString(), AccountQueryJobsTest.children(orders).contains("已刪單"));
    }

    /**
     * The trading link drops while the order page shows an open order: its row's 刪單 opens no
     * change/cancel dialog and the screen logs in again, as the stock order page does.
     */
    @Test
    public void cancelWithTheTradingLinkDownLogsInAgain() throws Exception {
        run = new AppRun();
        Activity form = openFuturesOrder();
        placeOneAt(form, "16990");
        Activity screen = run.menu(2049);
        View orders = AccountQueryJobsTest.current(screen);
        assertTrue(AccountQueryJobsTest.shows(orders, "16990"));
        View row = AppRun.find(orders, "刪單");
        assertNotNull(AccountQueryJobsTest.rows(orders).toString(), row);
        // the gateway goes away; the app's link notices it within a few seconds
        run.gateway.stop();
        for (int i = 0; i < 200; i++) AppRun.idle();
        AppRun.tapShown(row);
        assertNotNull(AccountQueryJobsTest.dialogs(), AppRun.waitForDialog("自動登入中..."));
        assertFalse(AccountQueryJobsTest.dialogs(), AccountQueryJobsTest.dialogs().contains("改價"));
    }

    // at phone size an open order's row, its 刪單 shown, fits four times on the screen and the detail it opens twice
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void futuresOrderRowAndDetailFitAPhoneScreen() throws Exception {
        run = new AppRun();
        placeOneAt(openFuturesOrder(), "16990");
        View orders = AccountQueryJobsTest.current(run.menu(2049));
        assertTrue(AccountQueryJobsTest.shows(orders, "16990"));
        AccountQueryJobsTest.tapRow(orders, "16990");
        int screenHeight = orders.getRootView().getHeight();
        View[] shown = AccountQueryJobsTest.firstRowAndDetail(orders);
        View row = shown[0], detail = shown[1];
        View delete = row.findViewById(R.id.forder_res_activity_expandableListView_group_delete_sub_imageBtn);
        assertTrue(row.getHeight() + " and " + detail.getHeight() + " of " + screenHeight, row.getHeight() > 0
                && row.getHeight() < screenHeight / 4 && detail.getHeight() > 0 && detail.getHeight() < screenHeight / 2);
        assertTrue(delete.getWidth() + "x" + delete.getHeight(), delete.isShown() && delete.getWidth() > 0 && delete.getHeight() > 0
                && delete.getHeight() <= row.getHeight());
    }

    // at phone size the open position's row, which the page opens, fits four times on the screen under its header row and its detail twice
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openPositionRowAndDetailFitAPhoneScreen() throws Exception {
        run = new AppRun();
        placeOneAt(openFuturesOrder(), "17000");
        View positions = AccountQueryJobsTest.current(run.menu(2051));
        assertTrue(AccountQueryJobsTest.shows(positions, "台指期2612"));
        assertOpenRowFits(positions);
    }

    /** The page's first row, open, and its detail: the header row just above the list, the row within a quarter of the screen, the detail half. */
    static void assertOpenRowFits(View page) {
        ExpandableListView list = AppRun.first(page, ExpandableListView.class);
        View header = page.findViewById(R.id.linearLayouttitle);
        int screenHeight = page.getRootView().getHeight();
        View[] shown = AccountQueryJobsTest.firstRowAndDetail(page);
        View row = shown[0], detail = shown[1];
        assertTrue(header.getHeight() + " over " + row.getHeight() + " and " + (detail == null ? "no detail" : detail.getHeight()) + " of " + screenHeight,
                header.getHeight() > 0 && header.getHeight() < screenHeight / 8 && header.getBottom() <= list.getTop()
                && row.getHeight() > 0 && row.getHeight() < screenHeight / 4 && detail != null && detail.getHeight() > 0 && detail.getHeight() < screenHeight / 2);
    }

    /** One lot of 2612 bought at {@code price} from the futures form, confirmed and accepted; the form then closed. */
    private static void placeOneAt(Activity form, String price) {
        assertNotNull(buyOneAt(form, price));
        AccountQueryJobsTest.tap("確定");
        assertTrue(AppRun.waitForText(form.getWindow().getDecorView(), "TXFL6"));
        form.finish();
    }

    /** One lot of 2612 at {@code price} typed on the futures form and 買進 tapped: the confirmation, or null. */
    private static Dialog buyOneAt(Activity form, String price) {
        assertTrue(AppRun.waitForText(form.getWindow().getDecorView(), "202612"));
        ((EditText) form.findViewById(R.id.et_forder_price)).setText(price);
        ((EditText) form.findViewById(R.id.numberpicker_forder_qty).findViewById(R.id.timepicker_input)).setText("1");
        AppRun.tapShown(form.findViewById(R.id.btn_forder_Order_Buy));
        return AppRun.waitForDialog("台指期2612");
    }

    /**
     * A spread (2701 bought, 2612 sold) sent with the order type left as the form opens: the
     * confirmation shows both legs and the spread's price, and both legs fill into positions.
     */
    @Test
    public void spreadOrderWithNoTypePickedPutsBothLegsInTheBook() throws Exception {
        run = new AppRun();
        run.book.addContract("WTXA7", "台指期2701", 17050, 184000, 200);
        run.quotes.addListEntry("01_S1_3_WTX", (byte) 1, "WTXA7", "台指期2701");
        run.quotes.addSymbol((byte) 1, "WTXA7", "台指期2701", 17050.00);
        Activity futures = openFuturesOrder();
        assertTrue(AppRun.waitForText(futures.getWindow().getDecorView(), "202701"));
        AppRun.tapShown(futures.findViewById(R.id.rbtnSpread));
        Activity form = run.next(futures);
        assertTrue(AppRun.waitForText(form.getWindow().getDecorView(), "202701|賣出|202612"));
        ((EditText) form.findViewById(R.id.et_forder_price)).setText("50");
        ((EditText) form.findViewById(R.id.numberpicker_forder_qty).findViewById(R.id.timepicker_input)).setText("1");
        AppRun.tapShown(form.findViewById(R.id.btn_forder_toOrder));
        assertNotNull(AccountQueryJobsTest.dialogs(), AppRun.waitForDialog("台指期2701|買進|台指期2701|賣出|台指期2612|委託條件|ROD|倉別|自動|口數|1|價格|50"));
        AccountQueryJobsTest.tap("確定");
        assertTrue(AppRun.texts(form).toString(), AppRun.waitForText(form.getWindow().getDecorView(), "委託成功"));
        form.finish();

        View positions = AccountQueryJobsTest.current(run.menu(2051));
        assertTrue(AccountQueryJobsTest.shows(positions, "台指期2701"));
        assertTrue(AccountQueryJobsTest.shows(positions, "台指期2612"));
        // the spread's trade shows both legs' sides and prices
        View trades = AccountQueryJobsTest.current(run.menu(2050));
        assertTrue(AccountQueryJobsTest.shows(trades, "台指期"));
        String row = AccountQueryJobsTest.rows(trades).get(0);
        assertTrue(row, row.contains("買進") && row.contains("賣出") && row.contains("17050") && row.contains("17000"));
    }

    /** Menu 4610's screen on 台指期, whose months the quote feed lists, with the certificate applied. */
    private Activity openFuturesOrder() throws Exception {
        run.book.addContract("TXFL6", "台指期2612", 17000, 184000, 200);
        run.book.setFuturesCash(AppRun.ID, 500000);
        run.quotes.addListEntry("01_S1_3_WTX", (byte) 1, "TXFL6", "台指期2612");
        run.quotes.addSymbol((byte) 1, "TXFL6", "台指期2612", 17000.00);
        run.start();
        run.login();
        Activity form = run.menu(4610);
        AppRun.applyForCertificate();
        return form;
    }
}
