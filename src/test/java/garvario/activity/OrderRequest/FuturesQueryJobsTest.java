package garvario.activity.OrderRequest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The futures account-query job from the main menu: a futures order placed on the order screen
 * shows on the order, trade, position and margin pages. Its own class, as the order screen's
 * one-minute reply timer outlives the screen.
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
        assertTrue(AppRun.waitForText(form.getWindow().getDecorView(), "202612"));
        ((EditText) form.findViewById(R.id.et_forder_price)).setText("17000");
        ((EditText) form.findViewById(R.id.numberpicker_forder_qty).findViewById(R.id.timepicker_input)).setText("1");
        AppRun.tapShown(form.findViewById(R.id.btn_forder_Order_Buy));
        assertNotNull(AppRun.waitForDialog("台指期2612"));
        AccountQueryJobsTest.tap("確定");
        assertTrue(AppRun.waitForText(form.getWindow().getDecorView(), "TXFL6"));
        form.finish();

        // the order, bought, and its trade carry the source the order screen sent (13)
        View orders = AccountQueryJobsTest.current(run.menu(2049));
        assertTrue(AccountQueryJobsTest.shows(orders, "台指期2612"));
        AccountQueryJobsTest.tapRow(orders, "台指期2612");
        assertTrue(AccountQueryJobsTest.rows(orders).toString(), AccountQueryJobsTest.rows(orders).get(0).contains("買進"));
        assertTrue(AccountQueryJobsTest.children(orders).toString(), AccountQueryJobsTest.children(orders).contains("13"));
        // the fill's trade, at its price
        View trades = AccountQueryJobsTest.current(run.menu(2050));
        assertTrue(AccountQueryJobsTest.shows(trades, "17000"));
        AccountQueryJobsTest.tapRow(trades, "17000");
        assertTrue(AccountQueryJobsTest.children(trades).toString(), AccountQueryJobsTest.children(trades).contains("13"));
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
        // the spread's trade shows both legs' prices
        View trades = AccountQueryJobsTest.current(run.menu(2050));
        assertTrue(AccountQueryJobsTest.shows(trades, "台指期"));
        String row = AccountQueryJobsTest.rows(trades).get(0);
        assertTrue(row, row.contains("17050") && row.contains("17000"));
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
