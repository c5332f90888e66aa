/*
 * Robolectric tests drive the IPO subscription area through the stub trading gateway held by
 * AppRun. Each test seeds the gateway with an issue whose window opened a day ago, starts the app,
 * logs in, opens menu 4613 and then works through the issue list, the issue screen, and the
 * records and payments tabs. The run field is the only shared state: each test builds a fresh
 * AppRun and close() tears it down after every test. Both tests that subscribe call
 * applyForCertificate once the issue screen is open and before calling subscribe, which confirms
 * the application and returns the result screen.
 */
package garvario.activity.SubScribe;

import static garvario.activity.AppRun.applyForCertificate;
import static garvario.activity.AppRun.first;
import static garvario.activity.AppRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * IPO subscription (menu 4613): the open issue the trading gateway holds, one application signed
 * with a certificate applied on the way, the application in the records, and a second application
 * to the same issue refused by the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class SubScribeJobsTest {
    /**
     * Assigned first thing in each test; it stays null only if the AppRun constructor itself
     * threw.
     */
    private AppRun run;

    @After
    public void close() {
        // Runs even when a test fails, so one test's app and stubs never carry into the next.
        if (run != null) run.close();
    }

    @Test
    public void subscribeOnceSeeTheRecordAndASecondIsRefused() throws Exception {
        run = new AppRun();
        // One day in milliseconds, 86,400,000, used to place the issue's dates around today.
        long day = 24L * 3600 * 1000;
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
        Date now = new Date();
        // The window opens yesterday and closes two days ahead, so today falls inside it; the last
        // date is four days ahead.
        run.book.addIpo("6901", "新創科技", 50, 1000, ymd.format(new Date(now.getTime() - day)),
                ymd.format(new Date(now.getTime() + 2 * day)), ymd.format(new Date(now.getTime() + 4 * day)));
        run.start();
        run.login();
        Activity area = run.menu(4613);

        ListView list = area.findViewById(R.id.listView);
        // Polls up to 400 idle rounds for the gateway's answer; getView(0) then builds the first
        // row straight from the adapter, whether or not it is laid out on screen.
        for (int i = 0; i < 400 && list.getAdapter().getCount() == 0; i++) AppRun.idle();
        String row = String.join("|", AppRun.texts(list.getAdapter().getView(0, null, list)));
        assertTrue(row, row.contains("新創科技") && row.contains("50"));

        // The on-screen checks below need the row laid out, so this waits for its text in the list
        // itself.
        assertTrue(AppRun.waitForText(list, "新創科技"));
        // the shown row holds the name and the price with its caption beside it, all on screen
        View name = AppRun.find(list, "新創科技 (1張)");
        View price = AppRun.find(list, "50");
        View caption = AppRun.find(list, "承銷價");
        android.graphics.Rect seen = new android.graphics.Rect();
        for (View v : new View[] {name, price, caption}) {
            // A global visible rect whose height equals the view's height means no part of the
            // view is clipped vertically.
            assertTrue(v + "", v.isShown() && v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight());
        }
        // The same parent keeps the 承銷價 caption in the price's own container, next to the price.
        assertTrue(caption.getParent() == price.getParent());
        AppRun.tapRow(list, AppRun.find(list, "新創科技 (1張)"));
        Activity info = run.next(area);
        // The certificate must be applied before subscribe, because the application is signed with
        // it.
        applyForCertificate();
        Activity check = subscribe(info);
        assertTrue(AppRun.waitForText(check.getWindow().getDecorView(), check.getString(R.string.mbkapp_string_subscribe_order_deliver_success)));
        // The same 50,070 元 figure is checked later as the amount debited on the payments tab.
        assertTrue(AppRun.texts(check).toString(), AppRun.texts(check).contains("50,070 元"));

        // A second confirm on the same issue screen; the gateway refuses it, so the test waits for
        // a dialog holding 已申購 and ignores the returned activity.
        subscribe(info);
        assertNotNull("second application not refused", AppRun.waitForDialog("已申購"));

        ViewPager pager = area.findViewById(R.id.viewPager);
        // Page 1 is the records tab; its title is trimmed so it matches the text the tab strip
        // shows.
        AppRun.tapShown(AppRun.find(area.findViewById(R.id.pagerSlidingTabStrip), pager.getAdapter().getPageTitle(1).toString().trim()));
        assertEquals(1, pager.getCurrentItem());
        // Refresh queries the gateway again, so the application just made appears in the records.
        shadowOf(area).clickMenuItem(R.id.menu_Refresh);
        View records = null;
        // Keeps the last SubScribeRecordFragment found; if none exists, records stays null and the
        // wait below fails.
        for (Fragment f : ((FragmentActivity) area).getSupportFragmentManager().getFragments()) {
            if (f instanceof SubScribeRecordFragment) records = f.getView();
        }
        assertTrue(AppRun.waitForText(records, area.getString(R.string.mbkapp_string_title_record_status_sub_success)));
        assertTrue(AppRun.texts(records).toString(), AppRun.texts(records).contains("新創科技"));

        // 申購委託: the payment for it, taken the day after the window closes
        AppRun.tapShown(AppRun.find(area.findViewById(R.id.pagerSlidingTabStrip), pager.getAdapter().getPageTitle(2).toString().trim()));
        View payments = null;
        for (Fragment f : ((FragmentActivity) area).getSupportFragmentManager().getFragments()) {
            if (f instanceof SubScribeOrderFragment) payments = f.getView();
        }
        // The payment date is now plus three days, one day after the window closes at now plus
        // two, shown as MM/dd.
        assertTrue(AppRun.texts(payments).toString(), AppRun.waitForText(payments, new SimpleDateFormat("MM/dd").format(new Date(now.getTime() + 3 * day))));
        assertTrue(AppRun.texts(payments).toString(), AppRun.texts(payments).contains("扣款金額 50,070 元"));
    }

    /** The records' name header sorts nothing; tapped, it leaves each row opening its own application. */
    @Test
    public void recordOpensAfterTheNameHeaderIsTapped() throws Exception {
        // Sets up the same issue and the same single application as the test above.
        run = new AppRun();
        long day = 24L * 3600 * 1000;
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
        Date now = new Date();
        run.book.addIpo("6901", "新創科技", 50, 1000, ymd.format(new Date(now.getTime() - day)),
                ymd.format(new Date(now.getTime() + 2 * day)), ymd.format(new Date(now.getTime() + 4 * day)));
        run.start();
        run.login();
        Activity area = run.menu(4613);
        ListView list = area.findViewById(R.id.listView);
        assertTrue(AppRun.waitForText(list, "新創科技"));
        AppRun.tapRow(list, AppRun.find(list, "新創科技 (1張)"));
        Activity info = run.next(area);
        applyForCertificate();
        subscribe(info);

        ViewPager pager = area.findViewById(R.id.viewPager);
        AppRun.tapShown(AppRun.find(area.findViewById(R.id.pagerSlidingTabStrip), pager.getAdapter().getPageTitle(1).toString().trim()));
        shadowOf(area).clickMenuItem(R.id.menu_Refresh);
        View records = null;
        for (Fragment f : ((FragmentActivity) area).getSupportFragmentManager().getFragments()) {
            if (f instanceof SubScribeRecordFragment) records = f.getView();
        }
        assertTrue(AppRun.waitForText(records, "新創科技"));
        // The name header (tv_stock_name) is tapped first, so the row tap below checks that rows
        // still open their own application afterwards.
        AppRun.tapShown(records.findViewById(R.id.tv_stock_name));
        ListView rows = records.findViewById(R.id.listview);
        AppRun.tapRow(rows, AppRun.find(rows, "新創科技"));
        Activity record = run.next(area);
        // The record opens the issue info screen, SubScribeStockInfoActivity, not a separate
        // record screen.
        assertTrue(record.getClass().getSimpleName(), record instanceof SubScribeStockInfoActivity);
        assertTrue(AppRun.texts(record).toString(), AppRun.waitForText(record.getWindow().getDecorView(), "新創科技"));
    }

    /** At phone size an open issue's row, badge and texts on one line each, leaves room for more rows, and opens the issue. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openIssueRowFitsAPhoneScreen() throws Exception {
        run = new AppRun();
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
        // Millisecond timestamps here, where the other tests build Date objects; the three dates
        // match the other tests.
        long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
        run.book.addIpo("6901", "新創科技", 50, 1000, ymd.format(new Date(now - day)), ymd.format(new Date(now + 2 * day)), ymd.format(new Date(now + 4 * day)));
        run.start();
        run.login();
        Activity area = run.menu(4613);
        ListView list = area.findViewById(R.id.listView);
        assertTrue(AppRun.waitForText(list, "新創科技"));
        View row = list.getChildAt(0);
        // A row shorter than a third of the list's height leaves room for at least three rows on
        // the 640dp-high screen.
        assertTrue(row.getHeight() + " of " + list.getHeight(), row.getHeight() < list.getHeight() / 3);
        for (String text : new String[] {"新創科技 (1張)", "50", area.getString(R.string.mbkapp_string_title_subscribe_start)}) {
            android.widget.TextView shown = (android.widget.TextView) AppRun.find(row, text);
            // A line count of one means the text did not wrap at the 360dp width.
            assertTrue(text + ": " + shown.getLineCount(), shown.isShown() && shown.getLineCount() == 1);
        }
        AppRun.tapRow(list, AppRun.find(list, "新創科技 (1張)"));
        assertNotNull(run.next(area));
    }

    /** With a status filter chosen, an issue opened since shows once the list is refreshed. */
    @Test
    public void filteredListShowsAnIssueOpenedSinceOnRefresh() throws Exception {
        run = new AppRun();
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
        long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
        run.book.addIpo("6901", "新創科技", 50, 1000, ymd.format(new Date(now - day)), ymd.format(new Date(now + 2 * day)), ymd.format(new Date(now + 4 * day)));
        run.start();
        run.login();
        Activity area = run.menu(4613);
        ListView list = area.findViewById(R.id.listView);
        assertTrue(AppRun.waitForText(list, "新創科技"));
        // tv_Status opens the status filter dialog; the start radio button is chosen and
        // confirmed, and the seeded issue must still show under that filter.
        AppRun.tapShown(area.findViewById(R.id.tv_Status));
        Dialog filter = ShadowDialog.getLatestDialog();
        AppRun.tapShown(filter.findViewById(R.id.radioBtn_Status_Start));
        AppRun.tapShown(filter.findViewById(R.id.relativeLayout_Confirm));
        assertTrue(AppRun.waitForText(list, "新創科技"));

        // Added to the gateway only after the list is filtered, so it can show up only through the
        // refresh below.
        run.book.addIpo("6902", "綠能材料", 30, 1000, ymd.format(new Date(now - day)), ymd.format(new Date(now + 2 * day)), ymd.format(new Date(now + 4 * day)));
        shadowOf(area).clickMenuItem(R.id.menu_Refresh);
        assertTrue(AppRun.texts(list).toString(), AppRun.waitForText(list, "綠能材料"));
        // The refreshed list keeps the earlier issue alongside the new one.
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).toString().contains("新創科技"));
    }

    /** The issue's subscribe button, confirmed in its dialog; returns the result screen. */
    private Activity subscribe(Activity info) {
        // tv_goShop opens the confirmation dialog, whose texts are read before its confirm button
        // is tapped.
        AppRun.tapShown(info.findViewById(R.id.tv_goShop));
        // the account paid from: the login's stock account
        List<String> dialog = AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The account shown for payment must be the login's stock account.
        assertTrue(dialog.toString(), dialog.contains("扣款帳號：0123456"));
        AppRun.tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayout_Confirm));
        // run.next(info) returns the activity started from the issue screen, which is the result
        // screen.
        return run.next(info);
    }

}
