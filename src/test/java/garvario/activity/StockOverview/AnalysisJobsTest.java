package garvario.activity.StockOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.ChartSeries;
import com.midero.aBkManager.symbol.SeriesCache;
import com.midero.aBkManager.symbol.SeriesPoint;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import app.account.AppSettings;
import garvario.activity.AppRun;
import melreRen.fragment.ta.BuySellChart;
import melreRen.fragment.ta.DoubleSeries;
import melreRen.fragment.ta.IndicatorBase;
import melreRen.fragment.ta.KChart;
import melreRen.fragment.ta.RemainChart;
import melreRen.fragment.ta.TechnicalAnalysisView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;

/**
 * Jobs 8 and 9, the analysis the overview and its TA chart show: the dividend page and a Hong
 * Kong stock's profile and ratio pages from the FDC content server, the foreign investors' tab and
 * buy/sell and margin balance charts from the quote server's daily series (the latter's last bar following a
 * pushed trade, as the drawn K chart does), and the pages with no data source.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisJobsTest {
    private AppRun run;

    @After
    public void close() {
        if (run != null) run.close();
    }

    /** Login, 2330 in the first watch-list group, its row clicked: the overview. */
    private Activity openOverview() {
        return openOverview(new SymbolObj((byte) 16, "2330", "台積電"));
    }

    private Activity openOverview(SymbolObj symbol) {
        return QuoteLinkJobsTest.openOverview(run, symbol);
    }

    /** The page titled {@code title} made current; returns the overview's root view. */
    private static View showPage(Activity overview, String title) {
        ViewPager pager = (ViewPager) overview.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) tapTab(overview, title);
        }
        return overview.getWindow().getDecorView();
    }

    /** The view of the page titled {@code title}, made current. */
    private static View pageView(Activity overview, String title) {
        ViewPager pager = (ViewPager) overview.findViewById(R.id.viewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(String.valueOf(adapter.getPageTitle(i)))) {
                View strip = overview.findViewById(R.id.pagerSlidingTabStrip);
                AppRun.waitForText(strip, title);
                // the tab is the title's parent
                AppRun.tapShown((View) AppRun.find(strip, title).getParent());
                return adapter.getItem(i).getView();
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** The view of the overview's page {@code title} where the pager has made it, without going to it; else null. */
    private static View loadedPage(Activity overview, String title) {
        ViewPager pager = (ViewPager) overview.findViewById(R.id.viewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(String.valueOf(adapter.getPageTitle(i)))) return adapter.getItem(i).getView();
        }
        return null;
    }

    /** The newest row of the FDC server's page for {@code query}. */
    private JSONObject fdcRow(String query) throws Exception {
        try (InputStream in = new URL(run.fdc.getBaseUrl() + "?" + query).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JSONObject(page).getJSONObject("result").getJSONArray("d1").getJSONObject(0);
        }
    }

    @Test
    public void dividendPageShowsTheFdcServersDividends() throws Exception {
        run = new AppRun().start();
        View root = showPage(openOverview(), "股利");
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, dividendRow("2330")));
    }

    /** The newest row of the stock-info page: year of its report date and the four dividends. */
    private String dividendRow(String id) throws Exception {
        JSONObject newest = fdcRow("G=fdcws2&pg=fic003_tw&id=" + id + ".TW");
        Calendar reported = Calendar.getInstance();
        reported.setTimeInMillis(Long.parseLong(newest.getString("v2On")) * 1000);
        StringBuilder row = new StringBuilder().append(reported.get(Calendar.YEAR));
        for (String v : new String[]{"v6", "v8", "v9", "v10"}) {
            row.append('|').append(String.format(Locale.US, "%.4f", Double.parseDouble(newest.getString(v))));
        }
        return row.toString();
    }

    @Test
    public void etfDistributionTabShowsTheFdcServersDividends() throws Exception {
        run = new AppRun();
        run.quotes.addSymbol((byte) 16, "0050", "元大台灣50", 150.00);
        run.quotes.setCategory((byte) 16, "0050", 81);
        run.start();
        Activity overview = openOverview(new SymbolObj((byte) 16, "0050", "元大台灣50"));
        tapTab(overview, "配息");
        View root = overview.getWindow().getDecorView();
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, dividendRow("0050")));
    }

    /** The tab titled {@code title} tapped in the overview's tab strip; returns the page's view. */
    private static View tapTab(Activity overview, String title) {
        return pageView(overview, title);
    }

    /** 2330's brokers: today 凱基 nets +2000, 富邦 +1200 in two trades, 元大 -2000; 凱基 bought 9000 the day before. */
    private void seedBrokerTrades() {
        LocalDate today = LocalDate.now();
        run.fdc.brokerTrades.trade("2330", "凱基", today, 3000, 1000);
        run.fdc.brokerTrades.trade("2330", "富邦", today, 800, 300);
        run.fdc.brokerTrades.trade("2330", "富邦", today, 900, 200);
        run.fdc.brokerTrades.trade("2330", "元大", today, 500, 2500);
        run.fdc.brokerTrades.trade("2330", "凱基", today.minusDays(1), 9000, 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void brokerBuyTabRanksTheFdcServersBrokerTrades() throws Exception {
        run = new AppRun();
        seedBrokerTrades();
        run.start();
        View page = tapTab(openOverview(), "券商(買)");
        // today's net buyers, the largest first, under today's date
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, today + "|當日|"));
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "凱基|3000|1000|2000|富邦|1700|500|1200"));
        assertFalse(AppRun.texts(page).toString(), AppRun.texts(page).contains("元大"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void brokerDaySpinnerRanksOverThePickedDays() throws Exception {
        run = new AppRun();
        seedBrokerTrades();
        run.start();
        Activity overview = openOverview();
        View page = tapTab(overview, "券商(買)");
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "凱基|3000|1000|2000"));
        // the overview's broker pages share one request, a newer one replacing the older: the day is picked once
        // the 券商(賣) page made beside it has loaded too, as a user reads the page first
        View sell = loadedPage(overview, "券商(賣)");
        assertTrue(sell == null || AppRun.waitForText(sell, "元大|500|2500|-2000"));
        // the day list closes when a page's reply lays the page out again, also as it is tapped; a user opens it once more
        for (int tries = 0; ; tries++) {
            AppRun.tapShown(page.findViewById(R.id.titleSpinner_BrokerDay));
            android.widget.ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
            ListView days = popup.getListView();
            if (days != null && AppRun.waitForText(days, "5日") && popup.isShowing()) {
                try {
                    AppRun.tapRow(days, AppRun.find(days, "5日"));
                    break;
                } catch (AssertionError closedWhileTapped) {
                    if (popup.isShowing()) throw closedWhileTapped;
                }
            }
            assertTrue("the day list does not stay open", tries < 5);
        }
        // 凱基's trades of both days summed
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "5日|券商|買進|賣出|買超|凱基|12000|1000|11000|富邦|1700|500|1200"));
    }

    @Test
    public void relationTabListsTheFdcServersChainWithQuotes() throws Exception {
        run = new AppRun();
        run.quotes.addSymbol((byte) 16, "2303", "聯電", 50.00);
        run.quotes.addSymbol((byte) 16, "3711", "日月光投控", 150.00);
        run.quotes.addSymbol((byte) 16, "2454", "聯發科", 1000.00);
        run.fdc.chains.company((byte) 16, "2303", "聯電");
        run.fdc.chains.company((byte) 16, "3711", "日月光投控");
        run.fdc.chains.company((byte) 16, "2454", "聯發科");
        // 2330's chain as the stub derives it: a competitor linked from its side, a supplier, a customer
        run.fdc.chains.competes("2303", "2330");
        run.fdc.chains.supplies("3711", "2330");
        run.fdc.chains.supplies("2330", "2454");
        run.fdc.chains.supplies("3711", "2454");
        run.start();
        Activity overview = openOverview();
        tapTab(overview, "上下游");
        View root = overview.getWindow().getDecorView();
        ListView list = overview.findViewById(R.id.ListView_industry_chain);
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "同業競爭"));
        // the rows as the user scrolls through them: each group's header, then its symbols with their quotes
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            AppRun.idle();
            rows.addAll(AppRun.texts(list.getChildAt(i - list.getFirstVisiblePosition())));
        }
        assertEquals("同業競爭|聯電|50.00|-|-|上游供應商|日月光投控|150.00|-|-|客戶/通路商|聯發科|1000.00|-|-",
                String.join("|", rows));
        // a tap on the supplier opens its overview
        list.setSelection(3);
        AppRun.idle();
        View row = list.getChildAt(3 - list.getFirstVisiblePosition());
        assertTrue(row.isShown() && row.getHeight() > 0);
        AppRun.tapRow(list, AppRun.find(row, "日月光投控"));
        Intent next = AppRun.waitForNext(overview);
        assertEquals(StockOverviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3711", next.getStringExtra("當前商品SymbolID"));
    }

    @Test
    public void hkProfilePageShowsTheFdcServersProfile() throws Exception {
        run = new AppRun();
        run.quotes.addSymbol((byte) 15, "0700", "騰訊控股", 300.00);
        run.start();
        View root = showPage(openOverview(new SymbolObj((byte) 15, "0700", "騰訊控股")), "簡介");
        JSONObject newest = fdcRow("G=fdcws2&P=bas001_whk&S=0700.HK");
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "v1|" + newest.getString("v1")));
    }

    @Test
    public void hkRatioPageShowsTheFdcServersRatios() throws Exception {
        run = new AppRun();
        run.quotes.addSymbol((byte) 15, "0700", "騰訊控股", 300.00);
        run.start();
        View root = showPage(openOverview(new SymbolObj((byte) 15, "0700", "騰訊控股")), "財務");
        // this period's column: the first three ratios of the newest row
        JSONObject newest = fdcRow("G=fdcws2&P=rat001_whk&S=0700.HK");
        String column = newest.getString("v5") + "|" + newest.getString("v7") + "|" + newest.getString("v16");
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, column));
    }

    @Test
    public void foreignInvestorsTabTotalsTheQuoteServersDailySeries() throws Exception {
        run = new AppRun().start();
        View page = pageView(openOverview(), "外資");
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "近20日"));
        // the 20-day row: the last 20 days of the foreign investors' buy (1769) and sell (1770) series
        SeriesCache series = AbkFacade.getSymbolData((byte) 16, "2330", 0);
        ArrayList<SeriesPoint> buy = series.getSeriesCopy(1769);
        ArrayList<SeriesPoint> sell = series.getSeriesCopy(1770);
        assertEquals(buy.size(), sell.size());
        int bought = 0, sold = 0;
        for (int i = buy.size() - 20; i < buy.size(); i++) {
            bought += (int) buy.get(i).item.value;
            sold += (int) sell.get(i).item.value;
        }
        assertTrue(bought > 0 && sold > 0 && bought != sold);
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "近20日|" + bought + "|" + sold + "|" + (bought - sold)));
    }

    // 融資 (margin purchase 1728 / sale 1729) and 融券 (short sale 1733 / cover 1734): the tab's 20-day row
    @Test
    public void marginTabsTotalTheQuoteServersDailySeries() throws Exception {
        run = new AppRun().start();
        Activity overview = openOverview();
        String[] titles = {"融資", "融券"};
        int[][] ids = {{1728, 1729}, {1733, 1734}};
        for (int tab = 0; tab < titles.length; tab++) {
            View page = tapTab(overview, titles[tab]);
            assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "近20日|"));
            ArrayList<SeriesPoint> buy = AbkFacade.getSymbolData((byte) 16, "2330", 0).getSeriesCopy(ids[tab][0]);
            ArrayList<SeriesPoint> sell = AbkFacade.getSymbolData((byte) 16, "2330", 0).getSeriesCopy(ids[tab][1]);
            int bought = 0, sold = 0;
            for (int i = buy.size() - 20; i < buy.size(); i++) {
                bought += (int) buy.get(i).item.value;
                sold += (int) sell.get(i).item.value;
            }
            assertTrue(bought > 0 && sold > 0);
            assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "近20日|" + bought + "|" + sold + "|" + (bought - sold)));
        }
    }

    @Test
    public void pagesWithNoSourceShowTheNoDataMessage() throws Exception {
        run = new AppRun().start();
        Activity overview = openOverview();
        for (String title : new String[]{"行事曆", "財務", "診斷", "簡介"}) {
            assertEquals(title, "[查無資料！]", AppRun.texts(pageView(overview, title)).toString());
        }
    }

    // 2330 carries no halt or resume code: the resume date's label is paired with the resume reference price's
    @Test
    public void bulletinPagePairsTheResumeLabels() throws Exception {
        run = new AppRun().start();
        View page = pageView(openOverview(), "公告");
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "恢復交易日期"));
        assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).contains("恢復交易參考價"));
    }

    /** The TA screen from 2330's overview, with {@code lowerChart} the lower chart the user chose before. */
    private Activity openTa(String lowerChart) {
        Activity overview = openOverview();
        AppSettings.getInstance2(overview).getUserPrefs().edit().putString("KEY_STOCK_SECOND_IDCT", lowerChart).commit();
        AppRun.tapShown(AppRun.find(overview.getWindow().getDecorView(), "技術分析"));
        return run.next(overview);
    }

    /** The TA view once the stub's 60 days are drawn with the line of its lower chart {@code type} computed over them. */
    private static TechnicalAnalysisView drawnWithLine(Activity ta, Class<?> type) throws Exception {
        for (int i = 0; i < 400; i++) {
            AppRun.idle();
            TechnicalAnalysisView view = AppRun.first(ta.getWindow().getDecorView(), TechnicalAnalysisView.class);
            ChartSeries bars = view == null ? null : (ChartSeries) field(TechnicalAnalysisView.class, view, "symbolData");
            DoubleSeries line = view == null ? null : line(view, type);
            if (line != null && bars != null && bars.getBarCount() >= 60 && line.size() == bars.getBarCount()) return view;
        }
        throw new AssertionError("no " + type.getSimpleName() + " line over the days");
    }

    private static DoubleSeries line(TechnicalAnalysisView view, Class<?> type) throws Exception {
        for (Object chart : (Vector<?>) field(TechnicalAnalysisView.class, view, "charts")) {
            DoubleSeries[] lines = type.isInstance(chart) ? (DoubleSeries[]) field(IndicatorBase.class, chart, "idctLines") : null;
            if (lines != null) return lines[0];
        }
        return null;
    }

    @Test
    public void foreignBuySellChartNetsTheQuoteServersDailySeries() throws Exception {
        run = new AppRun().start();
        TechnicalAnalysisView view = drawnWithLine(openTa("TA_IDCT_FOREIGN_BUY_SELL_CHART"), BuySellChart.class);
        ChartSeries bars = (ChartSeries) field(TechnicalAnalysisView.class, view, "symbolData");
        DoubleSeries net = line(view, BuySellChart.class);
        // the bar of the series' last day shows that day's buy minus sell
        SeriesCache series = (SeriesCache) field(TechnicalAnalysisView.class, view, "auxData");
        ArrayList<SeriesPoint> buy = series.getSeriesCopy(1769);
        ArrayList<SeriesPoint> sell = series.getSeriesCopy(1770);
        SeriesPoint lastBuy = buy.get(buy.size() - 1);
        SeriesPoint lastSell = sell.get(sell.size() - 1);
        assertEquals(lastBuy.time, lastSell.time);
        int bar = -1;
        for (int i = 0; i < bars.getBarCount(); i++) {
            if ((int) bars.getValue(i, 32) == lastBuy.time) bar = i;
        }
        assertTrue(bar >= 0);
        assertFalse(Double.isNaN(net.get(bar)));
        assertEquals(lastBuy.item.value - lastSell.item.value, net.get(bar), 1e-9);
    }

    // 融資餘額 at phone size: each seeded day's bar shows the quote server's margin balance of that day (series 1730);
    // a trade pushed then moves the last bar to its price, and the K chart drawn over the bars follows it
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void marginBalanceChartDrawsTheQuoteServersDailyBalancesAndTheLastBarFollowsATrade() throws Exception {
        run = new AppRun().start();
        TechnicalAnalysisView view = drawnWithLine(openTa("TA_IDCT_FINANCE_REMAIN_CHART"), RemainChart.class);
        ChartSeries bars = (ChartSeries) field(TechnicalAnalysisView.class, view, "symbolData");
        DoubleSeries line = line(view, RemainChart.class);
        ArrayList<SeriesPoint> balances = ((SeriesCache) field(TechnicalAnalysisView.class, view, "auxData")).getSeriesCopy(1730);
        assertEquals(60, balances.size());
        int drawn = 0;
        for (int i = 0; i < bars.getBarCount(); i++) {
            for (SeriesPoint day : balances) {
                if ((int) bars.getValue(i, 32) == day.time) {
                    assertEquals(day.time + "", day.item.value, line.get(i), 0);
                    drawn++;
                }
            }
        }
        assertEquals(60, drawn);
        assertTrue(balances.get(0).item.value > 0 && balances.get(0).item.value != balances.get(59).item.value);
        run.quotes.movePrices();
        SymbolQuote quote = AbkFacade.getSymbolInfo((byte) 16, "2330");
        for (int i = 0; i < 400 && (quote.getItem(0).value == 600.00 || bars.getValue(bars.getBarCount() - 1, 3) != quote.getItem(0).value); i++) {
            AppRun.idle();
        }
        assertNotEquals(600.00, quote.getItem(0).value, 0);
        assertEquals(quote.getItem(0).value, bars.getValue(bars.getBarCount() - 1, 3), 0);
        // and the TA draws it: the K chart's MA5 at the last bar takes in the traded close
        int last = bars.getBarCount() - 1;
        double sum = 0;
        for (int i = last - 4; i <= last; i++) sum += bars.getValue(i, 3);
        DoubleSeries ma = line(view, KChart.class);
        for (int i = 0; i < 400 && (ma.size() <= last || Math.abs(ma.get(last) - sum / 5) > 1e-6); i++) {
            AppRun.idle();
            ma = line(view, KChart.class);
        }
        assertEquals(bars.getBarCount(), ma.size());
        assertEquals(sum / 5, ma.get(last), 1e-6);
    }

    private static Object field(Class<?> cls, Object owner, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
