package melreRen.fragment;

import static melreRen.fragment.MarketPagesTest.assertShows;

import android.view.View;

import garvario.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The US region page (menu 4103) and the focus page's ranking grid (menu 256), from login through
 * the menu entry, with the quote push server's prices.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteAreaJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.close();
    }

    private View open(int menuId) throws Exception {
        run.start();
        run.login();
        return run.menu(menuId).getWindow().getDecorView();
    }

    // the hot-ETF and regular-investment sections list their fixed symbols on the platform's service (21)
    @Test
    public void usRegionShowsStubPrices() throws Exception {
        run.quotes.addSymbol((byte) 21, "VTI", "全市場ETF", 230.00);
        run.quotes.addSymbol((byte) 21, "AAPL", "蘋果公司", 190.00);
        View page = open(4103);
        assertShows(page, "熱門ETF|VTI|230.00");
        assertShows(page, "定期定股熱門標的|AAPL|190.00");
        // past the sections' 10-second reload delay the prices stay: their arrival ended the delay
        for (long end = System.currentTimeMillis() + 11000; System.currentTimeMillis() < end; ) {
            AppRun.idle();
        }
        assertShows(page, "熱門ETF|VTI|230.00");
    }

    @Test
    public void focusPageShowsIndexAndRankingRows() throws Exception {
        run.quotes.addSymbol((byte) 16, "#001", "加權指數", 17000.00);
        run.quotes.addSymbol((byte) 16, "2317", "鴻海", 100.00);
        run.quotes.addListEntry("Systex_TWStockRank", (byte) 16, "TW_UP", "台股漲幅");
        run.quotes.addListEntry("TW_UP", (byte) 16, "2317", "鴻海");
        View page = open(256);
        assertShows(page, "加權指數|17000.00");
        assertShows(page, "台股漲幅|鴻海 2317|100.00");
    }
}
