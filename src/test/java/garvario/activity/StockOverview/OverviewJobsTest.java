package garvario.activity.StockOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.ChartSeries;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import garvario.activity.AppRun;
import garvario.activity.Ta.TaActivity;
import melreRen.fragment.ta.TechnicalAnalysisView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 8 and 9: the single-stock overview, opened from a watch-list row after login, and the TA
 * chart it opens, against the local quote servers.
 */
@RunWith(RobolectricTestRunner.class)
public class OverviewJobsTest {
    private AppRun run;
    private ActivityController<StockOverviewActivity> overview;
    private ActivityController<TaActivity> taScreen;

    @After
    public void close() {
        try {
            if (taScreen != null) taScreen.pause().stop().destroy();
            if (overview != null) overview.pause().stop().destroy();
        } finally {
            if (run != null) run.close();
        }
    }

    private Activity openOverview() throws Exception {
        run = new AppRun().start();
        Activity main = run.login();
        ArrayList<SymbolObj> group = new ArrayList<>();
        group.add(new SymbolObj((byte) 16, "2330", "台積電"));
        ((PortfolioGroupProvider) AppSettings.getInstance(main).getMainConfig()).saveGroupSymbols(0, group);
        AppSettings.getInstance(main).setPortfolioPage(0);
        Activity page = run.menu(257);
        ListView list = AppRun.first(page.getWindow().getDecorView(), ListView.class);
        AppRun.idle();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = AppRun.waitForNext(page);
        assertEquals(StockOverviewActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** The host's lifecycle steps for the overview, the main looper run between them. */
    private Activity open(Intent intent) {
        overview = Robolectric.buildActivity(StockOverviewActivity.class, intent).create();
        AppRun.idle();
        // Robolectric posts onServiceConnected even to a page unbound meanwhile (a pager page
        // dropped on start); answered inside bindService, only bound pages hear it, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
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

    @Test
    public void oddLotButtonOpensTheOddLotScreen() throws Exception {
        Activity overview = openOverview();
        View root = overview.getWindow().getDecorView();
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "600.00"));
        View button = root.findViewById(com.garvario.securities.mBroker.R.id.button_OddLot);
        assertTrue(button.isShown() && button.getWidth() > 0);
        button.performClick();
        Intent intent = AppRun.waitForNext(overview);
        assertEquals(garvario.activity.OddLots.OddLotOverviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2330", intent.getStringExtra("SymbolID"));
    }

    @Test
    public void taDrawsStubDailyBars() throws Exception {
        Activity overview = openOverview();
        View ta = AppRun.find(overview.getWindow().getDecorView(), "TA");
        ta.performClick();
        Intent intent = AppRun.waitForNext(overview);
        assertEquals(TaActivity.class.getName(), intent.getComponent().getClassName());
        taScreen = Robolectric.buildActivity(TaActivity.class, intent).setup();
        ChartSeries bars = null;
        for (int i = 0; i < 400 && (bars == null || bars.getBarCount() < 60); i++) {
            AppRun.idle();
            TechnicalAnalysisView view = AppRun.first(taScreen.get().getWindow().getDecorView(), TechnicalAnalysisView.class);
            if (view != null) {
                Field data = TechnicalAnalysisView.class.getDeclaredField("symbolData");
                data.setAccessible(true);
                bars = (ChartSeries) data.get(view);
            }
        }
        assertTrue(bars != null && bars.getBarCount() >= 60);
        // the stub's 60 days end yesterday (the last weekday) at the reference price
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DAY_OF_MONTH, -1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        assertEquals(day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH),
                bars.getValue(59, 32), 0);
        assertEquals(600.00, bars.getValue(59, 3), 1e-9);
        assertTrue(bars.getValue(59, 10) >= bars.getValue(59, 11));
    }
}
