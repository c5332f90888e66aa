package melreRen.fragment;

import static melreRen.fragment.MarketPagesTest.assertShows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import garvario.activity.AppRun;
import garvario.activity.Ta.TaActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.symbol.SymbolQuote;

import melreRen.fragment.ta.TechnicalAnalysisView;
import renvaTra.style.QuoteColors;

/**
 * The US region page (menu 4103), the US focus screens (4097/4098), the ETF region page (1025) and
 * the focus page's ranking grid (menu 256), from login through the menu entry, with the FDC
 * server's lists and the quote push server's prices; and the after-market page's tabs (773) with
 * the FDC server's daily market figures.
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
        assertShows(page, "熱門ETF|更多|VTI|230.00");
        assertShows(page, "定期定股熱門標的|更多|AAPL|190.00");
        // past the sections' 10-second reload delay the prices stay: their arrival ended the delay
        for (long end = System.currentTimeMillis() + 11000; System.currentTimeMillis() < end; ) {
            AppRun.idle();
        }
        assertShows(page, "熱門ETF|更多|VTI|230.00");
    }

    // a cell refreshed from a limit-up trend (dimmed red fill) to a plain rise is shown undimmed again
    @Test
    public void usRegionCellLeavingLimitUpIsNotDimmed() throws Exception {
        run.quotes.addSymbol((byte) 21, "VTI", "全市場ETF", 230.00);
        View page = open(4103);
        assertShows(page, "VTI|230.00");
        View cell = (View) AppRun.find(page, "VTI").getParent().getParent();
        View grid = cell;
        while (!(grid instanceof GridView)) grid = (View) grid.getParent();
        BaseAdapter cells = (BaseAdapter) ((GridView) grid).getAdapter();
        // the price stands at the limit-up price above a lower reference, then the limit moves up
        SymbolQuote quote = AbkFacade.getSymbolInfo((byte) 21, "VTI");
        quote.getItem(3).value = 220.00;
        quote.getItem(4).value = 230.00;
        quote.getItem(4).valid = true;
        cells.notifyDataSetChanged();
        AppRun.idle();
        assertEquals(0.7f, cell.getAlpha(), 0.01f);
        quote.getItem(4).value = 253.00;
        cells.notifyDataSetChanged();
        AppRun.idle();
        assertEquals(1f, cell.getAlpha(), 0.01f);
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

    // the focus and index sections list the FDC server's members of their first tab, the ranking section the quote server's list
    @Test
    public void usRegionSectionsListStubMembers() throws Exception {
        run.fdc.list("3986", "MSFT", "微軟");
        run.fdc.list("3988", "KO", "可口可樂");
        run.quotes.addSymbol((byte) 21, "MSFT", "微軟", 410.00);
        run.quotes.addSymbol((byte) 21, "KO", "可口可樂", 60.00);
        run.quotes.addSymbol((byte) 21, "NVDA", "輝達", 120.00);
        run.quotes.addListEntry("RK_Vol", (byte) 21, "NVDA", "輝達");
        View page = open(4103);
        assertShows(page, "美股焦點|更多|科技龍頭|");
        assertShows(page, "MSFT|410.00");
        assertShows(page, "KO|60.00");
        assertShows(page, "NVDA|120.00");
    }

    @Test
    public void usFocusScreenListsStubMembers() throws Exception {
        run.fdc.list("3986", "MSFT", "微軟");
        run.quotes.addSymbol((byte) 21, "MSFT", "微軟", 410.00);
        View page = open(4098);
        assertShows(page, "美股焦點");
        assertShows(page, "MSFT|410.00");
    }

    @Test
    public void etfRegionListsStubRegionsAndTheirEtfs() throws Exception {
        run.fdc.list("ETF", "JPN", "日本");
        run.fdc.list("ETF", "TWN", "台灣");
        run.fdc.list("TWN", "0050", "元大台灣50");
        run.quotes.addSymbol((byte) 16, "0050", "元大台灣50", 150.00);
        View page = open(1025);
        assertShows(page, "台灣|日本");
        View row = AppRun.find(page, "台灣");
        assertTrue(row.isShown() && row.getHeight() > 0);
        ListView regions = (ListView) row.getParent().getParent();
        AppRun.tapRow(regions, row);
        assertShows(page, "台灣|更多|元大台灣50 0050|150.00");
        // Back, as a user presses it, returns to the regions
        run.main.get().onBackPressed();
        assertShows(page, "台灣|日本");
        assertFalse(String.join("|", AppRun.texts(page)).contains("元大台灣50"));
    }

    /** Taps the after-market page's tab titled title and returns the page it then shows. */
    private static View tab(View page, String title) {
        AppRun.tapShown(AppRun.find(page, title));
        ViewPager pager = AppRun.first(page, ViewPager.class);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static String day(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(day.getTime());
    }

    // each tab lists its own market's per-day sums in NT$ 100 million, signs coloured as trends
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void afterMarketTradingTabsShowStubDailySums() throws Exception {
        run.fdc.chips.netBuy("TSE", "2330", 1, 1_200_000_000L, -50_000_000L, 30_000_000L);
        run.fdc.chips.netBuy("TSE", "2317", 1, 300_000_000L, -50_000_000L, -80_000_000L);
        run.fdc.chips.netBuy("TSE", "2330", 2, -400_000_000L, 0, 10_000_000L);
        run.fdc.chips.netBuy("OTC", "6488", 1, 70_000_000L, 20_000_000L, -5_000_000L);
        View page = open(773);
        View listed = tab(page, "三大法人上市買賣金額");
        assertShows(listed, day(1) + "|15.00|-1.00|-0.50|13.50|" + day(2) + "|-4.00|0.00|0.10|-3.90");
        TextView foreign = (TextView) AppRun.find(listed, "15.00");
        assertTrue(foreign.isShown() && foreign.getHeight() > 0);
        assertEquals(QuoteColors.getTrendColor(0), foreign.getCurrentTextColor());
        assertEquals(QuoteColors.getTrendColor(1), ((TextView) AppRun.find(listed, "-1.00")).getCurrentTextColor());
        View otc = tab(page, "三大法人上櫃買賣金額");
        assertShows(otc, day(1) + "|0.70|0.20|-0.05|0.85");
        assertFalse(AppRun.texts(otc).contains("15.00"));
    }

    // balances summed per day, changes counted from the market's previous day
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void afterMarketMarginTabShowsStubBalances() throws Exception {
        run.fdc.chips.balance("TSE", "2330", 2, 50_000_000_000L, 8000);
        run.fdc.chips.balance("TSE", "2330", 1, 52_000_000_000L, 7500);
        run.fdc.chips.balance("TSE", "2317", 1, 1_000_000_000L, 1200);
        View page = open(773);
        View margin = tab(page, "上市資券餘額");
        assertShows(margin, day(1) + "|530.00|30.00|8700|700");
        View row = AppRun.find(margin, "530.00");
        assertTrue(row.isShown() && row.getHeight() > 0);
    }

    // a margin-balance row opens the listed index's TA screen with the K chart over the index's margin balance
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void afterMarketMarginRowOpensIndexTa() throws Exception {
        run.fdc.chips.balance("TSE", "2330", 2, 50_000_000_000L, 8000);
        run.fdc.chips.balance("TSE", "2330", 1, 52_000_000_000L, 7500);
        run.quotes.addSymbol((byte) 16, "#001", "加權指數", 17000.00);
        View margin = tab(open(773), "上市資券餘額");
        assertShows(margin, day(1) + "|520.00");
        View row = AppRun.find(margin, "520.00");
        assertTrue(row.isShown() && row.getHeight() > 0);
        ListView list = AppRun.first(margin, ListView.class);
        AppRun.tapRow(list, row);
        Activity ta = run.next(run.main.get());
        assertEquals(TaActivity.class, ta.getClass());
        assertShows(ta.getWindow().getDecorView(), "加權指數|#001");
        TechnicalAnalysisView chart = AppRun.first(ta.getWindow().getDecorView(), TechnicalAnalysisView.class);
        for (int i = 0; i < 400 && chart.getSecondCode().isEmpty(); i++) {
            AppRun.idle();
        }
        assertEquals("TA_IDCT_K_CHART", chart.getFirstCode());
        assertEquals("TA_IDCT_INDEX_MARGIN_REMAIN_CHART", chart.getSecondCode());
    }

    // each top-30 tab lists the FDC server's ranking of its group's net buying, with price, change and rate
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void afterMarketRankTabsListStubTop30() throws Exception {
        run.fdc.ranks.stock("2317", "鴻海", 100.00, 102.00, 500, -20, 30);
        run.fdc.ranks.stock("2330", "台積電", 600.00, 594.00, 1200, 10, -5);
        run.fdc.ranks.stock("2454", "聯發科", 1000.00, 1000.00, -300, 40, 80);
        View page = open(773);
        AppRun.tapShown(AppRun.find(page, "外資30"));
        assertShows(page, "名稱|成交|漲跌|幅度|台積電|594.00|-6.00|-1.00%|鴻海|102.00|+2.00|+2.00%");
        View row = AppRun.find(page, "鴻海");
        assertTrue(row.isShown() && row.getHeight() > 0);
        AppRun.tapShown(AppRun.find(page, "自營商30"));
        assertShows(page, "聯發科|1000.00|+0.00|+0.00%|鴻海|102.00|+2.00|+2.00%");
        // back from the first tab, the picked tab asks again
        AppRun.tapShown(AppRun.find(page, "三大法人上市買賣金額"));
        run.fdc.ranks.stock("2603", "長榮", 200.00, 210.00, 2000, 0, 0);
        AppRun.tapShown(AppRun.find(page, "外資30"));
        assertShows(page, "幅度|長榮|210.00|+10.00|+5.00%|台積電");
    }
}
