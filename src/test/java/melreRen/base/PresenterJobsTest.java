package melreRen.base;

import static org.junit.Assert.assertTrue;

import android.view.View;

import garvario.activity.AppRun;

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
        run.start();
        run.login();
        View page = run.menu(515).getWindow().getDecorView();
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "加權指數|17000.00"));
        // an index the stub does not hold is listed without a price
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "上海綜合|-|-"));
    }
}
