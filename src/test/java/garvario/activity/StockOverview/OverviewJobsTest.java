/*
 * Robolectric tests that log in through AppRun, save a one-symbol watch group, tap its row and
 * start the resulting StockOverviewActivity by hand. From that overview they either check the
 * shown price and book, follow the odd-lot button into the odd-lot screen and inspect its chart,
 * tick list, book and info block, or follow 技術分析 into TaActivity and compare its volume averages,
 * read by reflection, against sums taken from its bars. The fields run, overview and taScreen are
 * set during a test and read by close, which destroys whichever screens exist before closing the
 * run.
 */
package garvario.activity.StockOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.ChartSeries;
import com.midero.aBkManager.symbol.MinData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import garvario.activity.AppRun;
import garvario.activity.OddLots.OddLotOverviewActivity;
import garvario.activity.Ta.TaActivity;
import melreRen.fragment.ta.DoubleSeries;
import melreRen.fragment.ta.TechnicalAnalysisView;
import melreRen.fragment.ta.VolumeChart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 8 and 9: the single-stock overview, opened from a watch-list row after login, and the TA
 * chart it opens, against the local quote servers.
 */
@RunWith(RobolectricTestRunner.class)
public class OverviewJobsTest {
    /**
     * Reused by openOverview when a test has already built it, so quote stubs added before login
     * stay in place.
     */
    private AppRun run;
    private ActivityController<StockOverviewActivity> overview;
    private ActivityController<TaActivity> taScreen;

    @After
    public void close() {
        try {
            // The TA screen, opened from the overview, is destroyed first, and run.close sits in
            // finally so the run still closes if a destroy throws.
            if (taScreen != null) taScreen.pause().stop().destroy();
            if (overview != null) overview.pause().stop().destroy();
        } finally {
            if (run != null) run.close();
        }
    }

    private Activity openOverview() throws Exception {
        // Builds a run only when none exists, so the odd-lot test's stubs added to run.quotes
        // survive start.
        run = (run == null ? new AppRun() : run).start();
        Activity main = run.login();
        ArrayList<SymbolObj> group = new ArrayList<>();
        // The saved group holds a single symbol, so the watch list has one row to find.
        group.add(new SymbolObj((byte) 16, "2330", "台積電"));
        ((PortfolioGroupProvider) AppSettings.getInstance(main).getMainConfig()).saveGroupSymbols(0, group);
        // Page 0 matches the group index saved above, so the opened page lists that group.
        AppSettings.getInstance(main).setPortfolioPage(0);
        Activity page = run.menu(257);
        ListView list = AppRun.first(page.getWindow().getDecorView(), ListView.class);
        // The failure message is the list's texts, showing what was on screen instead.
        assertTrue(AppRun.texts(list).toString(), AppRun.waitForText(list, "台積電"));
        AppRun.tapRow(list, AppRun.find(list, "台積電"));
        // The tap yields an Intent rather than a running screen; its target is checked here and
        // open starts it with the test's own lifecycle steps.
        Intent intent = AppRun.waitForNext(page);
        assertEquals(StockOverviewActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** The host's lifecycle steps for the overview, the main looper run between them. */
    private Activity open(Intent intent) {
        // Create is run and idled before the bind flag is set, so binds made during create are
        // still answered through a posted call.
        overview = Robolectric.buildActivity(StockOverviewActivity.class, intent).create();
        AppRun.idle();
        // Robolectric posts onServiceConnected even to a page unbound meanwhile (a pager page
        // dropped on start); answered inside bindService, only bound pages hear it, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
        // visible() attaches the window, which gives views the sizes later width and height checks
        // depend on.
        overview.start().postCreate(null).resume().visible();
        AppRun.idle();
        return overview.get();
    }

    @Test
    public void overviewShowsStubPriceAndBook() throws Exception {
        View root = openOverview().getWindow().getDecorView();
        // the stub quotes 2330 at 600.00 with a five-level book 5 ticks apart
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "台積電 2330"));
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "600.00"));
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "599.75"));
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "600.25"));
    }

    // the odd-lot screen's info block and its 走勢, 明細 and 五檔 pages show the quote server's odd-lot trades (service 17)
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void oddLotButtonOpensTheOddLotScreen() throws Exception {
        // Built here, before openOverview, so the three odd-lot trades are registered before the
        // run starts.
        run = new AppRun();
        // Three trades of 100, 50 and 250 shares: 400 in all, the last at 601.00, the numbers
        // checked in the info block at the end.
        run.quotes.addOddLot((byte) 16, "2330", 600.90, 100);
        run.quotes.addOddLot((byte) 16, "2330", 600.95, 50);
        run.quotes.addOddLot((byte) 16, "2330", 601.00, 250);
        Activity overview = openOverview();
        View root = overview.getWindow().getDecorView();
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "加入自選"));
        AppRun.tapShown(root.findViewById(R.id.button_OddLot));
        Intent intent = AppRun.waitForNext(overview);
        assertEquals(OddLotOverviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2330", intent.getStringExtra("SymbolID"));
        // the overview's binds were answered at once; the host starts the next screen as AppRun does
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(false);
        View page = run.start(intent).getWindow().getDecorView();
        View strip = page.findViewById(R.id.pagerSlidingTabStrip);
        AppRun.tapShown(AppRun.find(strip, "走勢"));
        melreRen.fragment.chart3.TendencyView chart = null;
        MinData drawn = null;
        // Polls up to 400 idle passes; the chart is drawn into a bitmap of its own size only once
        // laid out, and the loop stops when the renderer's kLineTable holds rows.
        for (int i = 0; i < 400 && (drawn == null || drawn.size() == 0); i++) {
            AppRun.idle();
            chart = AppRun.first(page, melreRen.fragment.chart3.TendencyView.class);
            if (chart != null && chart.getWidth() > 0 && chart.getHeight() > 0) {
                chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
                drawn = (MinData) field(field(chart, melreRen.fragment.chart3.TendencyView.class, "renderer"),
                        melreRen.fragment.chart3.ChartRenderer.class, "kLineTable");
            }
        }
        assertTrue(chart.isShown() && drawn != null && drawn.size() > 0);
        // The text in column 3 of the table's last row must appear among the tick list's texts
        // below.
        String close = drawn.getText(drawn.size() - 1, 3);
        AppRun.tapShown(AppRun.find(strip, "明細"));
        ListView ticks = (ListView) page.findViewById(R.id.list_view_stock_tick);
        // Waits for three adapter rows, one per odd-lot trade added above.
        for (int i = 0; i < 400 && (ticks.getAdapter() == null || ticks.getAdapter().getCount() < 3); i++) {
            AppRun.idle();
        }
        assertTrue(ticks.isShown() && ticks.getHeight() > 0 && ticks.getAdapter().getCount() == 3);
        assertTrue(close + " " + AppRun.texts(ticks), AppRun.texts(ticks).contains(close));
        // the newest row, the 250 shares at 601.00: the odd-lot book one tick either side at that match
        AppRun.waitForText(ticks, "601.00|250|600.95|601.05");
        // Child 0 is the newest row; subList(1, 5) skips its first text and keeps price, shares,
        // bid and ask.
        View row = ticks.getChildAt(0);
        TextView rowBid = (TextView) row.findViewById(R.id.text_view_stock_tick_list_price_of_buy);
        TextView rowAsk = (TextView) row.findViewById(R.id.textView_stock_tick_list_price_of_sell);
        assertTrue(rowBid.isShown() && rowBid.getWidth() > 0 && rowAsk.isShown() && rowAsk.getWidth() > 0);
        assertEquals("601.00|250|600.95|601.05", String.join("|", AppRun.texts(row).subList(1, 5)));
        // the book one tick (0.05) either side of the last match (601.00), the stub's 10 and 15 shares at the first level
        AppRun.tapShown(AppRun.find(strip, "五檔"));
        TextView bid = (TextView) page.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy1);
        TextView bidVolume = (TextView) page.findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_buy1);
        TextView ask = (TextView) page.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell1);
        TextView askVolume = (TextView) page.findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_sell1);
        // Waits for the bid before checking sizes, since the 五檔 page fills after the tap.
        AppRun.waitForText(bid, "600.95");
        assertTrue(AppRun.texts(page).toString(), bid.isShown() && bid.getWidth() > 0 && ask.isShown() && ask.getWidth() > 0);
        // The four first-level texts are joined so one comparison shows all of them on failure.
        assertEquals("600.95|10|601.05|15", String.join("|", bid.getText(), bidVolume.getText(), ask.getText(), askVolume.getText()));
        View ratio = page.findViewById(R.id.threeBarView_bidaskfull_tbidask);
        assertTrue(ratio.isShown() && ratio.getHeight() > 0);
        // the info block above the pages: the last match's shares (250) and the three matches' total (400)
        TextView single = (TextView) page.findViewById(R.id.textView_infoview_etc_single_vol);
        TextView total = (TextView) page.findViewById(R.id.textView_infoview_etc_total_vol);
        assertTrue(single.isShown() && single.getWidth() > 0 && total.isShown() && total.getWidth() > 0);
        assertEquals("250|400", single.getText() + "|" + total.getText());
    }

    /**
     * Reads a field declared on cls itself, not inherited, opening private access first; a renamed
     * field throws NoSuchFieldException and fails the test.
     */
    private static Object field(Object owner, Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void taDrawsStubDailyBars() throws Exception {
        Activity overview = openOverview();
        View ta = AppRun.find(overview.getWindow().getDecorView(), "技術分析");
        AppRun.tapShown(ta);
        Intent intent = AppRun.waitForNext(overview);
        assertEquals(TaActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the whole lifecycle at once, unlike open, which idles between steps.
        taScreen = Robolectric.buildActivity(TaActivity.class, intent).setup();
        ChartSeries bars = null;
        TechnicalAnalysisView view = null;
        // Polls until the view's symbolData holds at least 60 bars, reading it by reflection each
        // pass.
        for (int i = 0; i < 400 && (bars == null || bars.getBarCount() < 60); i++) {
            AppRun.idle();
            view = AppRun.first(taScreen.get().getWindow().getDecorView(), TechnicalAnalysisView.class);
            if (view != null) {
                bars = (ChartSeries) field(view, TechnicalAnalysisView.class, "symbolData");
            }
        }
        assertTrue(bars != null && bars.getBarCount() >= 60);
        // the lower chart, VOL at first, averages the bars' volumes over 5 and 10 days
        DoubleSeries[] averages = null;
        for (int i = 0; i < 400 && averages == null; i++) {
            AppRun.idle();
            // Entry 1 of charts is the lower chart; averages stay null until it is a VolumeChart.
            Object lower = ((Vector<?>) field(view, TechnicalAnalysisView.class, "charts")).get(1);
            averages = lower instanceof VolumeChart ? (DoubleSeries[]) field(lower, VolumeChart.class, "series") : null;
        }
        // Each average series must hold one value per bar, 60 in all.
        assertTrue(averages != null && averages[0].size() == 60 && averages[1].size() == 60);
        double five = 0, ten = 0;
        // Column 2 is summed over bars 50 to 59 for ten and 55 to 59 for five, so the expected
        // last averages are five/5 and ten/10 at index 59.
        for (int i = 50; i < 60; i++) {
            ten += bars.getValue(i, 2);
            if (i >= 55) five += bars.getValue(i, 2);
        }
        // Requiring the two averages to differ keeps the checks below from passing with the 5- and
        // 10-day series swapped.
        assertTrue(five > 0 && five / 5 != ten / 10);
        assertEquals(five / 5, averages[0].get(59), 1e-9);
        assertEquals(ten / 10, averages[1].get(59), 1e-9);
        // the stub's 60 days end yesterday (the last weekday) at the reference price
        Calendar day = Calendar.getInstance();
        // Steps back at least one day and past weekends: a run on Monday lands on Friday, as does
        // one on Sunday or Saturday.
        do {
            day.add(Calendar.DAY_OF_MONTH, -1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        // Builds a year*10000 + month*100 + day number, month plus one because Calendar months
        // start at 0, compared exactly with delta 0.
        assertEquals(day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH),
                bars.getValue(59, 32), 0);
        // The last bar's column 3 must equal the stub's 600.00, and its column 10 must not fall
        // below column 11.
        assertEquals(600.00, bars.getValue(59, 3), 1e-9);
        assertTrue(bars.getValue(59, 10) >= bars.getValue(59, 11));
        // the chart keeps its room under the first-open introduction; the header's buttons and names stand apart
        View chart = taScreen.get().findViewById(R.id.frameLayout_ta);
        // The chart frame must take its parent's full height.
        assertEquals(((View) chart.getParent()).getHeight(), chart.getHeight());
        int[] ids = {R.id.imbtnCancel, R.id.tv_symbol_name, R.id.tv_symbol_id, R.id.imgbtn_mode, R.id.imbtnSetting, R.id.btn_share};
        // Each of the 15 pairs of six ids is checked once; only the first view of a pair must have
        // width, so btn_share's own width is never asserted.
        for (int a = 0; a < ids.length; a++) {
            for (int b = a + 1; b < ids.length; b++) {
                android.graphics.Rect one = new android.graphics.Rect(), other = new android.graphics.Rect();
                taScreen.get().findViewById(ids[a]).getGlobalVisibleRect(one);
                taScreen.get().findViewById(ids[b]).getGlobalVisibleRect(other);
                assertTrue(one + " " + other, one.width() > 0 && !android.graphics.Rect.intersects(one, other));
            }
        }
        // Tapping the settings button must add a TaSettingDialogFragment to the support fragment
        // manager; the failure message lists the fragments present.
        AppRun.tapShown(taScreen.get().findViewById(R.id.imbtnSetting));
        assertTrue(taScreen.get().getSupportFragmentManager().getFragments().toString(),
                taScreen.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof melreRen.fragment.taSetting.TaSettingDialogFragment));
    }
}
