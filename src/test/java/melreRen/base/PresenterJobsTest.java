package melreRen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import garvario.activity.AppRun;
import garvario.activity.StockOverview.StockOverviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pages that load when their presenter binds them to the quote service (the hook the screens reach
 * through onFailed): the global quote page (menu 515) lists its indexes with the push server's
 * prices as it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterJobsTest {
    private AppRun run;

    @After
    public void tearDown() {
        run.close();
    }

    @Test
    public void globalQuoteListsIndexesWithStubPrices() throws Exception {
        run = new AppRun();
        run.quotes.addSymbol((byte) 99, "TWI", "加權指數", 17000.00);
        run.quotes.addSymbol((byte) 99, "NKI", "日經指數", 28000.00);
        run.start();
        run.login();
        View page = run.menu(515).getWindow().getDecorView();
        // every held index shows its first snapshot's price, with no later push
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "加權指數|17000.00"));
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "日經指數|28000.00"));
        // an index the stub does not hold is listed without a price
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "上海綜合|-|-"));

        // a tap on a row opens that index's overview
        View row = (View) AppRun.find(page, "加權指數").getParent();
        assertTrue(row.isShown() && row.getHeight() > 0);
        ListView list = (ListView) row.getParent();
        AppRun.tapRow(list, row);
        Intent overview = AppRun.waitForNext(run.main.get());
        assertEquals(StockOverviewActivity.class.getName(), overview.getComponent().getClassName());
        assertEquals("TWI", overview.getStringExtra("當前商品SymbolID"));
    }
}
