package melreRen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import androidx.viewpager.widget.ViewPager;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;
import garvario.activity.StockOverview.StockOverviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The market quote pages of the main menu (jobs 6, 10, 11), from login through the menu entry: the
 * category lists come from the quote push server's named lists and the prices from its snapshots.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketPagesTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.quotes.addSymbol((byte) 16, "2317", "鴻海", 100.00);
    }

    @After
    public void tearDown() {
        run.close();
    }

    private View open(int menuId) throws Exception {
        run.start();
        run.login();
        Activity page = run.menu(menuId);
        return page.getWindow().getDecorView();
    }

    static void assertShows(View page, String text) {
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, text));
    }

    // with text measured as on a device, the index grid shows the index's cell whole
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void focusMarketShowsStubIndex() throws Exception {
        run.quotes.addSymbol((byte) 16, "#001", "加權指數", 17000.00);
        View page = open(256);
        assertShows(page, "台　股");
        assertShows(page, "加權指數|17000.00");
        assertIndexCellWhole(page, "加權指數");
    }

    /** The index grid's cell of {@code name} shows its name, price, change and change-% whole, none cut by the cell or its container. */
    private static void assertIndexCellWhole(View page, String name) {
        View cell = AppRun.find(page, name);
        while (cell.getId() != R.id.layout_framelayout) cell = (View) cell.getParent();
        android.graphics.Rect shown = new android.graphics.Rect();
        for (int id : new int[] {R.id.tv_name, R.id.tv_price, R.id.tv_change, R.id.tv_change_per}) {
            TextView text = cell.findViewById(id);
            assertTrue(text.getText() + " of " + name + " is cut", text.isShown() && text.getText().length() > 0
                    && text.getGlobalVisibleRect(shown) && shown.height() == text.getHeight() && shown.width() == text.getWidth()
                    && text.getLayout().getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
        }
    }

    @Test
    public void topRankListsStubPrices() throws Exception {
        run.quotes.addListEntry("Systex_TopRank", (byte) 16, "TOP_UP", "漲幅排行");
        run.quotes.addListEntry("TOP_UP", (byte) 16, "2317", "鴻海");
        run.quotes.addListEntry("TOP_UP", (byte) 16, "2330", "台積電");
        View page = open(769);
        assertShows(page, "漲幅排行");
        assertShows(page, "鴻海 2317|100.00");
        assertShows(page, "台積電 2330|600.00");
        // a tap on a row's name opens that symbol's overview
        AppRun.tapShown((View) AppRun.find(page, "鴻海 2317").getParent());
        Intent overview = AppRun.waitForNext(run.main.get());
        assertEquals(StockOverviewActivity.class.getName(), overview.getComponent().getClassName());
        assertEquals("2317", overview.getStringExtra("當前商品SymbolID"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void futuresListShowsStubPrice() throws Exception {
        run.quotes.addSymbol((byte) 1, "TXFL6", "台指期12", 18000.00);
        run.quotes.addListEntry("01_B1_3", (byte) 1, "TXFL6", "台指期12");
        View page = open(1793);
        assertShows(page, "台指期12|18000.00");
        // after a trade the row opens the overview: its book block shows the best bid and ask (the
        // book's first level) and puts the trade's volume on the side it met (below the reference: 內盤)
        run.quotes.movePrices();
        AppRun.tapShown((View) AppRun.find(page, "台指期12").getParent());
        View overview = run.start(AppRun.waitForNext(run.main.get())).getWindow().getDecorView();
        assertShows(overview, "總量");
        TextView price = overview.findViewById(R.id.textView_infoview_etc_price);
        TextView volume = overview.findViewById(R.id.textView_infoview_etc_total_vol);
        double last = Double.parseDouble(price.getText().toString());
        assertShows(overview, String.format("買量|買進|賣出|賣量|10|%.2f|15|%.2f", last - 0.05, last + 0.05));
        assertShows(overview, last < 18000 ? "內盤|" + volume.getText() + "|-|外盤" : "內盤|-|" + volume.getText() + "|外盤");
    }

    @Test
    public void hkCategoryListsStubPrices() throws Exception {
        run.quotes.addSymbol((byte) 15, "00700", "騰訊控股", 400.00);
        run.quotes.addListEntry("Systex_HKStock", (byte) 15, "HK_MAIN", "主板");
        run.quotes.addListEntry("HK_MAIN", (byte) 15, "00700", "騰訊控股");
        View page = open(2307);
        assertShows(page, "主板");
        assertShows(page, "騰訊控股|400.00");
    }

    // a phone-sized screen: on Robolectric's default 470-pixel one the warning line leaves the index grid no row
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void usFocusTabShowsStubUsIndex() throws Exception {
        run.quotes.addSymbol((byte) 99, "DJI", "道瓊", 35000.00);
        View page = open(256);
        View usTab = (View) AppRun.find(page, "　美　股　").getParent();
        assertTrue(usTab.isShown() && usTab.getWidth() > 0);
        AppRun.tapShown(usTab);
        assertShows(page, "道瓊指數 (昨收)|35000.00");
    }

    /** The quote server's HK ranking 港股漲幅, which lists 騰訊控股 at 400.00. */
    private void addHkRanking() {
        run.quotes.addSymbol((byte) 15, "00700", "騰訊控股", 400.00);
        run.quotes.addListEntry("Systex_HKStockRank", (byte) 22, "HK_UP", "港股漲幅");
        run.quotes.addListEntry("HK_UP", (byte) 15, "00700", "騰訊控股");
    }

    // the HK focus and constituent menus (2305/2306) show the focus page on its HK tab: HK indices and HK rankings
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void hkFocusMenuShowsStubHkTab() throws Exception {
        run.quotes.addSymbol((byte) 15, "HSI_X", "恆生指數", 18000.00);
        addHkRanking();
        View page = open(2306);
        ViewPager tabs = page.findViewById(R.id.viewPager_Root);
        assertEquals("　港　股　", tabs.getAdapter().getPageTitle(tabs.getCurrentItem()).toString());
        assertShows(page, "恆生指數|18000.00");
        assertShows(page, "港股漲幅|騰訊控股|400.00");
        // after a trade the table's row shows the day's high, low, amplitude and open (the server's
        // alone for HK) over the reference, then the trade's time (hhmmss as a number: no leading zero before 10:00)
        run.quotes.movePrices();
        AppRun.tapShown(AppRun.find(page, "表格"));
        assertShows(page, "整零價差|騰訊控股|");
        List<String> texts = AppRun.texts(page);
        String last = texts.get(texts.lastIndexOf("騰訊控股") + 1);
        assertShows(page, last + "|" + last + "|0.00%|" + last + "|400.00|");
        assertTrue(texts.toString(), texts.get(texts.lastIndexOf("400.00") + 1).matches("0|[1-9]\\d{0,5}"));
    }

    // at phone size, with text measured as on a device, the sizes the app scales come out
    // in design units: the toolbar on one line, toolbar, tab strip and bottom menu under a fifth of
    // the screen, texts 30..60 px, the HK index grid shows a whole cell, and the HK ranking grid
    // shows a whole row a user can tap
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hkFocusPageFitsAPhoneScreen() throws Exception {
        run.quotes.addSymbol((byte) 15, "HSI_X", "恆生指數", 18000.00);
        addHkRanking();
        View page = open(2305);
        assertShows(page, "港股漲幅|騰訊控股|400.00");
        TextView title = page.findViewById(R.id.toolbar_title);
        assertEquals(1, title.getLineCount());
        ViewPager tabs = page.findViewById(R.id.viewPager_Root);
        View hk = tabs.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (AppRun.find(tabs.getChildAt(i), "騰訊控股") != null) hk = tabs.getChildAt(i);
        }
        // after a trade the HK index grid's cell shows its change and change-% beside name and price, all whole
        assertShows(hk, "恆生指數|18000.00");
        run.quotes.movePrices();
        assertShows(hk.findViewById(R.id.LinearLayout_IndexListQuote), "%");
        assertIndexCellWhole(hk, "恆生指數");
        View tabStrip = page.findViewById(R.id.pagerSlidingTabStrip);
        View menu = page.findViewById(R.id.squareMenu);
        int bars = page.findViewById(R.id.toolbar).getHeight() + tabStrip.getHeight() + menu.getHeight();
        assertTrue(bars + " px of bars", bars < page.getHeight() / 5);
        List<TextView> scaled = new java.util.ArrayList<>(List.of(title, (TextView) AppRun.find(tabStrip, "　港　股　"),
                (TextView) AppRun.find(menu, "報價"), (TextView) AppRun.find(hk, "騰訊控股")));
        for (TextView text : scaled) {
            assertTrue(text.getText() + ": " + text.getTextSize(), text.getTextSize() >= 30 && text.getTextSize() <= 60);
        }
        android.widget.AbsListView grid = (android.widget.AbsListView) hk.findViewById(R.id.LinearLayout_TOPRank).findViewById(R.id.gridView);
        assertTrue(grid.getChildAt(0).getHeight() > 0 && grid.getChildAt(0).getBottom() <= grid.getHeight());
        assertRowOpensOverview(grid, "騰訊控股", "00700");
    }

    @Test
    public void hkRankScreenListsStubPrices() throws Exception {
        addHkRanking();
        View page = open(2308);
        assertShows(page, "港股漲幅");
        assertShows(page, "騰訊控股|400.00");
        assertRowOpensOverview(page, "騰訊控股", "00700");
    }

    @Test
    public void usRankScreenRowOpensItsOverview() throws Exception {
        run.quotes.addSymbol((byte) 21, "NVDA", "輝達", 120.00);
        run.quotes.addListEntry("Systex_USStockRank", (byte) 21, "US_UP", "美股漲幅");
        run.quotes.addListEntry("US_UP", (byte) 21, "NVDA", "輝達");
        View page = open(4100);
        assertShows(page, "美股漲幅");
        // a US row is titled with its symbol
        assertShows(page, "NVDA|120.00");
        assertRowOpensOverview(page, "NVDA", "NVDA");
    }

    /** A tap on the row of {@code name} opens the overview of {@code symbolId}. */
    private static void assertRowOpensOverview(View page, String name, String symbolId) {
        AppRun.tapShown((View) AppRun.find(page, name).getParent());
        Intent overview = AppRun.waitForNext((Activity) AppRun.find(page, name).getContext());
        assertEquals(StockOverviewActivity.class.getName(), overview.getComponent().getClassName());
        assertEquals(symbolId, overview.getStringExtra("當前商品SymbolID"));
    }

    @Test
    public void listedSymbolStubDoesNotHoldShowsNoPrice() throws Exception {
        run.quotes.addListEntry("Systex_TopRank", (byte) 16, "TOP_UP", "漲幅排行");
        run.quotes.addListEntry("TOP_UP", (byte) 16, "9999", "不存在");
        run.quotes.addListEntry("TOP_UP", (byte) 16, "2330", "台積電");
        View page = open(769);
        assertShows(page, "台積電 2330|600.00");
        assertShows(page, "不存在 9999|-|-|-");
    }
}
