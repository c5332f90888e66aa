/*
 * Checks the message center: setUp puts one price alert on the message server under a key built
 * from the user id, then starts the app and logs in. The test opens menu 5377, switches to the
 * pager's second tab and waits for the alert text. It then taps the alert and checks that the
 * intent started targets StockOverviewActivity with the alert's symbol and service id. shownList
 * searches the view tree depth-first for the visible alert list.
 */
package garvario.activity.MsgCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.garvario.securities.mBroker.R;

import app.ui.ids.ViewIds;
import garvario.activity.AppRun;
import garvario.activity.StockOverview.StockOverviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message center (menu 5377, job 24): a price/volume alert message the message server holds
 * for the user is listed under its tab and opens its stock.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // The push comes before start, so the alert is waiting when the app connects; its JSON
        // carries SymbolId 2330 and ServiceId 16, which the intent extras must repeat.
        run.messages.push("F88801_" + AppRun.ID, "{\"cmd\":\"1000\",\"ServiceId\":16,\"SymbolId\":\"2330\"}",
                "台積電 成交價大於 650.00");
        run.start();
        run.login();
    }

    @After
    public void tearDown() {
        run.close();
    }

    /** The alert list of the tab on screen. */
    private static ListView shownList(View view) {
        // The shown check matters because a ViewPager keeps neighbouring pages' views, and their
        // lists share the id; null means no list with that id is shown.
        if (view instanceof ListView && view.getId() == ViewIds.lv_data && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void alertMessageIsListedAndOpensItsStock() {
        Activity center = run.menu(5377);
        assertTrue(center instanceof MsgCenterActivity);
        ViewPager pager = center.findViewById(R.id.viewPager);
        // The second tab's title comes from the pager adapter, trimmed to match the strip's text.
        AppRun.tapShown(AppRun.find(center.findViewById(R.id.pagerSlidingTabStrip), pager.getAdapter().getPageTitle(1).toString().trim()));
        View root = center.getWindow().getDecorView();
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "台積電 成交價大於 650.00"));

        ListView list = shownList(root);
        AppRun.tapRow(list, AppRun.find(list, "台積電 成交價大於 650.00"));
        // The shadow records the intent without starting the screen, so only its target and extras
        // are checked.
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(StockOverviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2330", next.getStringExtra("當前商品SymbolID"));
        assertEquals(16, next.getIntExtra("當前商品ServiceID", 0));
    }
}
