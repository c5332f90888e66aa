package garvario.activity.StockOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.MinData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import app.quote.data.StockOverviewTableFragment;
import app.quote.data.StockTickFragment;
import app.ui.ids.ViewIds;
import garvario.activity.AlertNews.AlertNewsStoryActivity;
import garvario.activity.AppRun;
import garvario.ui.component.QuotePage.QuotePageView;
import melreRen.fragment.bidask.OddLotsFragment;
import melreRen.fragment.bidask.TickPriceVolumeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowListPopupWindow;

/**
 * Jobs over the quote link that the overview and message center reach: the symbol search, a news
 * story asked again from the quote server, and the overview's pages fed by the quote server.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteLinkJobsTest {
    private AppRun run;

    @After
    public void close() {
        if (run != null) run.close();
    }

    /** Login, 2330 in the first watch-list group, its row clicked: the overview. */
    private Activity openOverview() {
        return openOverview(run, new SymbolObj((byte) 16, "2330", "台積電"));
    }

    /** Login, the symbol in the first watch-list group, its row clicked: the overview. */
    static Activity openOverview(AppRun run, SymbolObj symbol) {
        Activity main = run.login();
        ArrayList<SymbolObj> group = new ArrayList<>();
        group.add(symbol);
        ((PortfolioGroupProvider) AppSettings.getInstance(main).getMainConfig()).saveGroupSymbols(0, group);
        AppSettings.getInstance(main).setPortfolioPage(0);
        Activity page = run.menu(257);
        ListView list = AppRun.first(page.getWindow().getDecorView(), ListView.class);
        assertTrue(AppRun.texts(list).toString(), AppRun.waitForText(list, symbol.getSymbolName()));
        AppRun.tapRow(list, AppRun.find(list, symbol.getSymbolName()));
        Activity overview = run.next(page);
        assertTrue(overview instanceof StockOverviewActivity);
        return overview;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchByNameFindsTheStubsSymbol() throws Exception {
        run = new AppRun();
        run.quotes.addSymbol((byte) 16, "2454", "聯發科", 1200.00);
        run.quotes.addSymbol((byte) 16, "2603", "長榮", 200.00);
        run.start();
        StockOverviewActivity overview = (StockOverviewActivity) openOverview();
        // the overview's window is the front one, as on a device, so the box can drop its rows down
        overview.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        // the toolbar's 搜尋 opens its box
        AppRun.tapShown(searchItem(overview.findViewById(R.id.toolbar)));
        SearchView search = AppRun.first(overview.findViewById(R.id.toolbar), SearchView.class);
        assertTrue(search != null && search.isShown() && search.getWidth() > 0 && search.getHeight() > 0);
        // text of more than one byte a character goes to the quote server, which matches names
        search.setQuery("台積", false);
        String found = "";
        for (int i = 0; i < 400 && !found.contains("16:2330:台積電"); i++) {
            AppRun.idle();
            Cursor rows = search.getSuggestionsAdapter() == null ? null : search.getSuggestionsAdapter().getCursor();
            found = "";
            for (int r = 0; rows != null && r < rows.getCount(); r++) {
                rows.moveToPosition(r);
                found += rows.getInt(rows.getColumnIndex("ServiceID")) + ":" + rows.getString(rows.getColumnIndex("SymbolID"))
                        + ":" + rows.getString(rows.getColumnIndex("SymbolName")) + "|";
            }
        }
        assertTrue(found, found.contains("16:2330:台積電") && found.contains("1:2330:台積電"));
        // a typed code and a typed name each list their row, the name above the code; a tap on it opens that stock
        search.setQuery("2603", false);
        suggestions("長榮|2603");
        search.setQuery("聯發", false);
        ListView rows = suggestions("聯發科|2454");
        View row = rows.getChildAt(0), code = row.findViewById(R.id.textView_Id);
        assertTrue(code.getHeight() >= ((TextView) code).getLineHeight() && code.getBottom() <= row.getHeight());
        AppRun.tapRow(rows, AppRun.find(rows, "聯發科"));
        View picked = run.next(overview).getWindow().getDecorView();
        assertTrue(AppRun.texts(picked).toString(), AppRun.waitForText(picked, "聯發科 2454"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainScreenSearchOpensTheOrderFormAndTheOverview() throws Exception {
        run = new AppRun();
        run.quotes.addSymbol((byte) 16, "2454", "聯發科", 1200.00);
        run.start();
        Activity main = run.login();
        main.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        // the main toolbar's 搜尋: a typed code lists its row, 下單 on it opens the order form for it
        ListView rows = mainSuggestions(main, "2454");
        View row = rows.getChildAt(0), code = row.findViewById(R.id.textView_Id);
        assertTrue(code.getHeight() >= ((TextView) code).getLineHeight() && code.getBottom() <= row.getHeight());
        AppRun.tapShown(row.findViewById(R.id.imageButton_Order));
        android.content.Intent order = AppRun.waitForNext(main);
        assertEquals(garvario.activity.OrderOperate.StockOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("2454", order.getStringExtra("商品SymbolID"));
        // the row itself opens that stock's overview
        rows = mainSuggestions(main, "2454");
        AppRun.tapRow(rows, AppRun.find(rows, "聯發科"));
        View picked = run.next(main).getWindow().getDecorView();
        assertTrue(AppRun.texts(picked).toString(), AppRun.waitForText(picked, "聯發科 2454"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainScreenSearchAddIsOnTheGatewayAtTheNextLogin() throws Exception {
        run = new AppRun();
        run.quotes.addSymbol((byte) 16, "2454", "聯發科", 1200.00);
        run.start();
        Activity main = run.login();
        main.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        // 加入自選 on the searched row, 自選1 ticked and confirmed; the commit answered
        AppRun.tapShown(mainSuggestions(main, "2454").getChildAt(0).findViewById(R.id.imageButton_Add));
        android.app.Dialog dialog = AppRun.waitForDialog("自選1");
        ListView groups = dialog.findViewById(R.id.listView);
        AppRun.tapRow(groups, AppRun.find(groups, "自選1"));
        AppRun.tapShown(dialog.findViewById(R.id.relativeLayout_Confirm));
        for (int i = 0; i < 400 && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(); i++) AppRun.idle();
        // the next login replaces the device's groups with those the gateway holds
        run.login();
        View page = run.menu(257).getWindow().getDecorView();
        AppRun.tapShown(AppRun.find(page, "自選1"));
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "聯發科|1200.00"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categoryPageSearchPickOpensTheOverview() throws Exception {
        run = new AppRun();
        run.quotes.addSymbol((byte) 16, "2454", "聯發科", 1200.00);
        run.start();
        run.login();
        Activity page = run.menu(2308);
        page.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        ListView rows = mainSuggestions(page, "2454");
        AppRun.tapRow(rows, AppRun.find(rows, "聯發科"));
        View picked = run.next(page).getWindow().getDecorView();
        assertTrue(AppRun.texts(picked).toString(), AppRun.waitForText(picked, "聯發科 2454"));
    }

    /** The toolbar's search opened and {@code code} typed: the drop-down once it lists the code. */
    private static ListView mainSuggestions(Activity main, String code) {
        AppRun.tapShown(searchItem(main.findViewById(R.id.toolbar)));
        SearchView search = AppRun.first(main.findViewById(R.id.toolbar), SearchView.class);
        search.setQuery(code, false);
        return suggestions(code);
    }

    /** The search box's drop-down list once its rows show {@code text}. */
    public static ListView suggestions(String text) {
        for (int i = 0; i < 400; i++) {
            android.widget.ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
            if (popup != null && popup.isShowing() && String.join("|", AppRun.texts(popup.getListView())).contains(text)) {
                return popup.getListView();
            }
            AppRun.idle();
        }
        throw new AssertionError("no suggestion row shows " + text);
    }

    /** The toolbar's shown 搜尋 item. */
    private static View searchItem(View view) {
        if (view instanceof androidx.appcompat.view.menu.ActionMenuItemView
                && ((androidx.appcompat.view.menu.ActionMenuItemView) view).getItemData().getItemId() == R.id.menu_Search) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = searchItem(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void newsMessageShowsTheStoryFromTheQuoteServer() throws Exception {
        run = new AppRun();
        Calendar today = Calendar.getInstance();
        int date = today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH);
        run.quotes.addStory((byte) 35, date, 7, "@@@@台積電法說會@@@@營收創新高");
        run.messages.push("F88801_" + AppRun.ID, "{\"cmd\":\"2000\",\"ServiceId\":16,\"SymbolId\":\"2330\",\"NewsService\":35,"
                + "\"Date\":\"" + date + "\",\"Sourceseq\":7}", "台積電法說會");
        run.start();
        run.login();
        Activity center = run.menu(5377);
        View root = center.getWindow().getDecorView();
        View strip = center.findViewById(R.id.pagerSlidingTabStrip);
        AppRun.waitForText(strip, "個股快訊");
        // the strip's default tabs are the title texts themselves
        AppRun.tapShown(AppRun.find(strip, "個股快訊"));
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "台積電法說會"));
        ListView list = shown(root);
        AppRun.tapRow(list, AppRun.find(list, "台積電法說會"));
        Activity story = run.next(center);
        assertEquals(AlertNewsStoryActivity.class, story.getClass());
        View page = story.getWindow().getDecorView();
        // the stored markers become line breaks
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "台積電法說會\n營收創新高"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void minuteChartGetsTheStubsTicksOfTheTradeDate() throws Exception {
        run = new AppRun();
        // three ticks of today, in one minute
        for (int i = 0; i < 3; i++) {
            run.quotes.movePrices();
        }
        run.start();
        View root = openOverview().getWindow().getDecorView();
        // the minute bars the overview's tendency chart binds (QuoteService.getMinData), asked
        // again each time as the chart does: the watch list's deferred release (10 s) may drop them
        MinData bars = AbkFacade.getOrderBook((byte) 16, "2330");
        for (int i = 0; i < 400 && !(bars.isReady() && bars.size() > 0); i++) {
            AppRun.idle();
            bars = AbkFacade.getOrderBook((byte) 16, "2330");
        }
        assertTrue(bars.isReady() && bars.size() > 0);
        // the last bar closes at the last tick, the price the overview shows
        int last = bars.size() - 1;
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, bars.getText(last, 3)));
        assertTrue(bars.getValue(last, 10) >= bars.getValue(last, 11));
        // the 走勢 page's 分時 tab, tapped as shown, draws those bars
        AppRun.tapShown((View) AppRun.find(root.findViewById(R.id.pagerSlidingTabStrip), "走勢").getParent());
        AppRun.tapShown((View) AppRun.find(root.findViewById(R.id.viewPager), "分時").getParent());
        MinData drawn = null;
        QuotePageView chart = null;
        for (int i = 0; i < 400 && (drawn == null || drawn.size() == 0); i++) {
            AppRun.idle();
            chart = AppRun.first(root.findViewById(R.id.viewPager), QuotePageView.class);
            drawn = chart == null ? null : (MinData) field(field(chart, melreRen.fragment.chart2.TendencyView.class, "renderer"),
                    melreRen.fragment.chart2.ChartRenderer.class, "priceData");
        }
        assertTrue(chart.isShown() && chart.getWidth() > 0 && chart.getHeight() > 0);
        assertEquals(bars.getText(last, 3), drawn.getText(drawn.size() - 1, 3));
    }

    private static Object field(Object owner, Class<?> cls, String name) throws Exception {
        java.lang.reflect.Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void returningUsersWatchListStockShowsTicksAndMinuteBars() throws Exception {
        run = new AppRun();
        // the gateway holds the user's group before login: the watch list asks for 2330 before
        // the quote link's connected event
        run.book.addWatchGroup(AppRun.ID, 1, "16", "2330");
        for (int i = 0; i < 3; i++) {
            run.quotes.movePrices();
        }
        run.start();
        run.login();
        Activity page = run.menu(257);
        View root = page.getWindow().getDecorView();
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "台積電"));
        ListView list = AppRun.first(root, ListView.class);
        AppRun.tapRow(list, AppRun.find(list, "台積電"));
        StockOverviewActivity overview = (StockOverviewActivity) run.next(page);
        MinData bars = AbkFacade.getOrderBook((byte) 16, "2330");
        for (int i = 0; i < 400 && !(bars.isReady() && bars.size() > 0); i++) {
            AppRun.idle();
            bars = AbkFacade.getOrderBook((byte) 16, "2330");
        }
        assertTrue(bars.isReady() && bars.size() > 0);
        rows(showPage(overview, (ViewPager) overview.findViewById(R.id.viewPager), "明細", StockTickFragment.class), 3);
    }

    @Test
    public void overviewPagesShowTheStubsTicksPriceVolumeAndOddLots() throws Exception {
        run = new AppRun();
        for (int i = 0; i < 3; i++) {
            run.quotes.movePrices();
        }
        run.quotes.addOddLot((byte) 16, "2330", 601.00, 250);
        run.start();
        StockOverviewActivity overview = (StockOverviewActivity) openOverview();
        ViewPager pager = (ViewPager) overview.findViewById(R.id.viewPager);
        // the tick list: one row per stub tick (time, price, volume)
        ArrayList<List<String>> ticks = rows(showPage(overview, pager, "明細", StockTickFragment.class), 3);
        java.util.TreeMap<String, Integer> traded = new java.util.TreeMap<>();
        for (List<String> tick : ticks) {
            traded.merge(tick.get(1), Integer.parseInt(tick.get(2)), Integer::sum);
        }
        // price-volume: the volume traded at each price of those ticks
        ArrayList<List<String>> levels = rows(showPage(overview, pager, "價量", TickPriceVolumeFragment.class), traded.size());
        java.util.TreeMap<String, Integer> shown = new java.util.TreeMap<>();
        for (List<String> level : levels) {
            shown.put(level.get(0), Integer.parseInt(level.get(level.size() - 1)));
        }
        assertEquals(traded, shown);
        // the info block's 單量 is the newest tick's volume; the 行情 page the day so far from the
        // ticks (newest first) against the reference 600.00: the volume of the down ticks (內盤)
        // and the up ticks (外盤), the amount in millions
        TextView single = (TextView) overview.findViewById(R.id.textView_infoview_etc_single_vol);
        assertTrue(single.isShown() && single.getWidth() > 0);
        assertEquals(ticks.get(0).get(2), single.getText().toString());
        String high = ticks.get(0).get(1), low = high;
        double before = 600.00, amount = 0;
        int inner = 0, outer = 0;
        for (int i = ticks.size() - 1; i >= 0; i--) {
            double price = Double.parseDouble(ticks.get(i).get(1));
            int volume = Integer.parseInt(ticks.get(i).get(2));
            high = price > Double.parseDouble(high) ? ticks.get(i).get(1) : high;
            low = price < Double.parseDouble(low) ? ticks.get(i).get(1) : low;
            amount += price * volume * 1000;
            inner += price < before ? volume : 0;
            outer += price > before ? volume : 0;
            before = price;
        }
        long hundredths = Math.round(amount / 10000);
        String millions = hundredths % 100 == 0 ? hundredths / 100 + "M" : String.format(Locale.US, "%.2fM", hundredths / 100.0);
        View table = showPage(overview, pager, "行情", StockOverviewTableFragment.class);
        assertTrue(AppRun.texts(table).toString(), AppRun.waitForText(table, "開盤|" + ticks.get(ticks.size() - 1).get(1)
                + "|振幅|" + String.format(Locale.US, "%.2f%%", (Double.parseDouble(high) - Double.parseDouble(low)) / 6.0)
                + "|最高|" + high + "|最低|" + low + "|"));
        assertTrue(AppRun.texts(table).toString(), AppRun.waitForText(table, "內盤|" + inner + "|外盤|" + outer + "|成交額|" + millions));
        // the odd-lot book around the stub's odd-lot match
        View odd = showPage(overview, pager, "盤後零股", OddLotsFragment.class);
        assertTrue(AppRun.texts(odd).toString(), AppRun.waitForText(odd, "600.95|601.05|601.00|250"));
    }

    @Test
    public void overviewPriceFollowsTheStubAfterTheWatchListsRelease() throws Exception {
        run = new AppRun().start();
        View root = openOverview().getWindow().getDecorView();
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "自選1|600.00"));
        // the watch list released 2330 as it paused; the quote thread runs that release after 10 s
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            AppRun.idle();
        }
        // one stub step moves the last price by 0.05 either way
        run.quotes.movePrices();
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "自選1|600.05")
                || AppRun.waitForText(root, "自選1|599.95"));
    }

    /** The page titled {@code title} made current, once its fragment shows. */
    private static View showPage(StockOverviewActivity overview, ViewPager pager, String title, Class<?> page) {
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) {
                View strip = overview.findViewById(R.id.pagerSlidingTabStrip);
                AppRun.waitForText(strip, title);
                AppRun.tapShown((View) AppRun.find(strip, title).getParent());
            }
        }
        for (int n = 0; n < 400; n++) {
            AppRun.idle();
            for (Fragment f : overview.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    return f.getView();
                }
            }
        }
        throw new AssertionError(title + " not shown");
    }

    /** The texts of each row of the page's list once it holds {@code count} rows. */
    private static ArrayList<List<String>> rows(View page, int count) {
        ListView list = AppRun.first(page, ListView.class);
        for (int n = 0; n < 400 && (list.getAdapter() == null || list.getAdapter().getCount() != count); n++) {
            AppRun.idle();
        }
        ArrayList<List<String>> rows = new ArrayList<>();
        for (int r = 0; r < list.getAdapter().getCount(); r++) {
            rows.add(AppRun.texts(list.getAdapter().getView(r, null, list)));
        }
        assertEquals(rows.toString(), count, rows.size());
        return rows;
    }

    /** The list of the message tab on screen. */
    private static ListView shown(View view) {
        if (view instanceof ListView && view.getId() == ViewIds.lv_data && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = shown(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
