/*
 * Drives the watch list end to end against the quote server (`run.quotes`) and the gateway's book
 * (`run.book`) that AppRun provides. Each test seeds symbols and groups, calls `start()` and
 * `login()`, and reaches the list through menu 257, the add screen, the edit screen or a
 * StockOverviewActivity built by `openOverview`. Assertions match the screen's texts joined with
 * "|". The `overview` controller is shared with tearDown, which destroys it. tearDown also clears
 * AppSettings' static `instance2` by reflection, so groups and flags stored by one test do not
 * leak into the next.
 */
package garvario.activity.Main.Quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.garvario.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import garvario.activity.AppRun;
import garvario.activity.StockOverview.QuoteLinkJobsTest;
import garvario.activity.StockOverview.StockOverviewActivity;
import melreRen.ui.listView.DragSort.DragSortListView;

/**
 * The watch list (job 7) from login: menu 257, the add screen, the overview's add dialog, the
 * edit screen, and the groups the trading gateway keeps (235 query / 236 update).
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistJobsTest {
    private AppRun run;
    /**
     * Holds the overview `openOverview` built so tearDown can pause, stop and destroy it; a test
     * that destroys it itself sets it back to null.
     */
    private ActivityController<StockOverviewActivity> overview;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // Every test has 2317 priced at 100.00, which the "鴻海|100.00" checks rely on.
        run.quotes.addSymbol((byte) 16, "2317", "鴻海", 100.00);
        // a phone is used by touch, so no list row holds the keyboard selection
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() throws Exception {
        // The `finally` block resets the settings even when closing the screens or the run throws.
        try {
            if (overview != null) overview.pause().stop().destroy();
            run.close();
        } finally {
            // the app's settings (groups, the page shown last, the first-sync flag) go with the process
            java.lang.reflect.Field settings = app.account.AppSettings.class.getDeclaredField("instance2");
            settings.setAccessible(true);
            settings.set(null, null);
        }
    }

    @Test
    public void freshLoginShowsTheStoredGroupsWithPrices() throws Exception {
        run.quotes.addSymbol((byte) 16, "2454", "聯發科", 1000.00);
        // `addWatchGroup` takes the account id, the group number, then pairs of service id and
        // symbol.
        run.book.addWatchGroup(AppRun.ID, 1, "16", "2330");
        run.book.addWatchGroup(AppRun.ID, 2, "16", "2454");
        run.start();
        run.login();
        View page = run.menu(257).getWindow().getDecorView();
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "台積電|600.00"));
        // The second group's tab must be tapped before its rows, here 2454 at 1000.00, are shown.
        AppRun.tapShown(tab(page, "自選2"));
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "聯發科|1000.00"));
    }

    @Test
    public void returningUsersRowsAndOverviewShowTheQuoteServersNames() throws Exception {
        // groups synced from the gateway hold codes only; the names come from the quote server
        run.book.addWatchGroup(AppRun.ID, 1, "16", "2317");
        run.start();
        run.login();
        Activity main = run.menu(257);
        View page = main.getWindow().getDecorView();
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "鴻海|100.00"));
        ListView list = find(page, ListView.class);
        // Tapping the row starts the overview; `waitForNext` returns that intent, which
        // `openOverview` turns into a running screen.
        AppRun.tapRow(list, AppRun.find(list, "鴻海"));
        View stock = openOverview(AppRun.waitForNext(main)).getWindow().getDecorView();
        assertTrue(AppRun.texts(stock).toString(), AppRun.waitForText(stock, "鴻海 2317"));
    }

    @Test
    public void addScreenAddsAStockViewedLatelyThatIsInNoGroup() throws Exception {
        run.quotes.addSymbol((byte) 16, "2454", "聯發科", 1000.00);
        run.book.addWatchGroup(AppRun.ID, 1, "16", "2330");
        run.book.addWatchGroup(AppRun.ID, 2, "16", "2317");
        run.start();
        run.login();
        // 2454, in no group, opened from a message
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 9);
        intent.putExtra("當前商品ServiceID", 16);
        intent.putExtra("當前商品SymbolID", "2454");
        // Opening 2454's overview, a symbol in no group, is what puts it among the stocks viewed
        // lately.
        openOverview(intent);
        // Destroyed here and nulled so tearDown does not destroy it a second time.
        overview.pause().stop().destroy();
        overview = null;
        Activity main = run.menu(257);
        shadowOf(main).clickMenuItem(R.id.menu_Add_PortfolioQuote);
        Activity add = run.next(main);
        View screen = add.getWindow().getDecorView();
        RadioGroup groups = find(screen, RadioGroup.class);
        // The RadioGroup's second child is picked.
        AppRun.tapShown(groups.getChildAt(1));
        ListView symbols = find(screen, ListView.class);
        // Idling lets the symbol list fill before its first row is read.
        AppRun.idle();
        assertEquals("2454", ((TextView) symbols.getChildAt(0)).getText().toString());
        AppRun.tapRow(symbols, AppRun.find(symbols, "2454"));
        add.onBackPressed();
        // Back press starts the commit, and the screen finishes only after the gateway confirms
        // it; up to 400 idle rounds are polled before the assert reports failure.
        for (int i = 0; i < 400 && !add.isFinishing(); i++) AppRun.idle();
        assertTrue("the commit was not confirmed", add.isFinishing());

        View page = main.getWindow().getDecorView();
        AppRun.tapShown(tab(page, "自選2"));
        // 2454 comes after 2317 in group 2, so the add appends it to the end of the group.
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "鴻海|100.00|-|-|聯發科|1000.00"));
    }

    @Test
    public void overviewDialogAddsTheSymbolAndTheGatewayKeepsIt() throws Exception {
        run.start();
        run.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 9);
        intent.putExtra("當前商品ServiceID", 16);
        intent.putExtra("當前商品SymbolID", "2317");
        Activity stock = openOverview(intent);
        shadowOf(stock).clickMenuItem(R.id.menu_Add_PortfolioQuote);
        Dialog dialog = AppRun.waitForDialog("自選1");
        assertNotNull(dialog);
        ListView groups = dialog.findViewById(R.id.listView);
        AppRun.tapRow(groups, AppRun.find(groups, "自選1"));
        AppRun.tapShown(dialog.findViewById(R.id.relativeLayout_Confirm));
        // The add is complete once no dialog is left showing.
        waitForNoDialog();

        // the next login replaces the device's groups with those the gateway holds
        run.login();
        View page = run.menu(257).getWindow().getDecorView();
        AppRun.tapShown(tab(page, "自選1"));
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "鴻海|100.00"));
    }

    @Test
    public void editScreenReordersAndRemoves() throws Exception {
        // Group 1 holds 2330, 2317 and 2882; 2882 has no quote-server name, so its code stands in
        // the name column.
        run.book.addWatchGroup(AppRun.ID, 1, "16", "2330", "16", "2317", "16", "2882");
        run.start();
        run.login();
        Activity main = run.menu(257);
        AppRun.tapShown(tab(main.getWindow().getDecorView(), "自選1"));
        shadowOf(main).clickMenuItem(R.id.menu_Edit);
        Activity edit = run.next(main);
        View screen = edit.getWindow().getDecorView();
        // the editor opens once the gateway has answered the group query
        assertTrue(AppRun.texts(screen).toString(), AppRun.waitForText(screen, "全部刪除|台積電|(2330)|鴻海|(2317)|2882|(2882)"));
        DragSortListView list = find(screen, DragSortListView.class);

        // 2882 dragged onto 2317, then back over its own slot, and released there: it stays
        drag(list, list.getChildAt(2).findViewById(R.id.imageView_Drag), list.getChildAt(1), list.getChildAt(2));
        AppRun.idle();
        String order = String.join("|", AppRun.texts(list));
        assertTrue(order, order.contains("台積電|(2330)|鴻海|(2317)|2882|(2882)"));
        // 2882 dragged by its handle to the top
        drag(list, list.getChildAt(2).findViewById(R.id.imageView_Drag), list.getChildAt(0));
        AppRun.idle();
        // 2317 removed by its remove button, confirmed
        AppRun.tapShown(list.getChildAt(2).findViewById(R.id.imageView_Remove));
        Dialog confirm = AppRun.waitForDialog("是否刪除");
        assertNotNull(confirm);
        AppRun.tapShown(confirm.findViewById(R.id.button_Yes));
        AppRun.idle();
        edit.onBackPressed();
        // the screen closes once the gateway has taken the upload
        for (int i = 0; i < 400 && !edit.isFinishing(); i++) AppRun.idle();
        assertTrue("the commit was not confirmed", edit.isFinishing());

        View page = main.getWindow().getDecorView();
        AppRun.tapShown(tab(page, "自選1"));
        AppRun.idle();
        String shown = String.join("|", AppRun.texts(page));
        // The shown texts must hold 2882 before 2330, with 2317 gone.
        assertTrue(shown, shown.contains("自選5|2882|--|--|--|台積電|600.00"));
        assertFalse(shown, shown.contains("鴻海"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editScreenSearchRowIsOneRowAndAdds() throws Exception {
        run.start();
        run.login();
        Activity main = run.menu(257);
        shadowOf(main).clickMenuItem(R.id.menu_Edit);
        Activity edit = run.next(main);
        View screen = edit.getWindow().getDecorView();
        // Marks the edit window as focused, as a screen shown on a device would be.
        screen.getViewRootImpl().windowFocusChanged(true);
        // 新增 shows once the gateway has answered the group query
        AppRun.waitForText(screen, "新增");
        AppRun.tapShown(AppRun.find(screen, "新增"));
        AppRun.first(edit.findViewById(R.id.toolbar), SearchView.class).setQuery("2317", false);
        // Takes the first row of the suggestions view that `QuoteLinkJobsTest.suggestions` returns
        // for 鴻海.
        View row = QuoteLinkJobsTest.suggestions("鴻海").getChildAt(0);
        View icon = row.findViewById(R.id.imageView), name = row.findViewById(R.id.textView_Name), add = row.findViewById(R.id.imageButton_Add);
        // icon, name and 加入 side by side in one row no taller than a suggestion row, the icon square
        assertTrue(row.getHeight() + "x" + row.getWidth(), row.getHeight() < row.getWidth() / 4 && icon.getWidth() == icon.getHeight()
                && icon.getRight() <= name.getLeft() && name.getRight() <= add.getLeft() && name.getBottom() <= row.getHeight()
                && add.getBottom() <= row.getHeight());
        AppRun.tapShown(add);
        assertTrue(AppRun.texts(screen).toString(), AppRun.waitForText(screen, "鴻海|(2317)"));
    }

    /**
     * Steps the overview's lifecycle by hand so that bindService delivers onServiceConnected
     * directly only between start and resume, then turns that back off. The controller is kept in
     * `overview` for tearDown.
     */
    private Activity openOverview(Intent intent) {
        overview = Robolectric.buildActivity(StockOverviewActivity.class, intent);
        overview.create();
        AppRun.idle();
        // pager pages dropped on start hear no late bind, as on a device (see QuoteJobsTest)
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        overview.start().postCreate(null);
        AppRun.idle();
        overview.resume().visible();
        AppRun.idle();
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(false);
        return overview.get();
    }

    private static void waitForNoDialog() {
        // Polls up to 400 idle rounds until no shown dialog is still showing; when the rounds run
        // out it returns without failing.
        for (int i = 0; i < 400; i++) {
            boolean showing = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) showing |= d.isShowing();
            if (!showing) return;
            AppRun.idle();
        }
    }

    /** A finger pressing {@code handle}, moving onto each of {@code targets} in turn and lifting on the last. */
    private static void drag(ListView list, View handle, View... targets) {
        int[] l = new int[2], h = new int[2], t = new int[2];
        list.getLocationOnScreen(l);
        handle.getLocationOnScreen(h);
        float x = h[0] - l[0] + handle.getWidth() / 2f;
        float from = h[1] - l[1] + handle.getHeight() / 2f;
        float to = from;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
        for (View target : targets) {
            target.getLocationOnScreen(t);
            to = t[1] - l[1] + target.getHeight() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, to, 0));
    }

    private static View tab(View root, String name) {
        // Depth-first search that returns the first TextView whose text equals `name` exactly, or
        // null if none does.
        if (root instanceof TextView && name.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tab(((ViewGroup) root).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that returns the root itself if it is of `type`, otherwise the first
        // match in child order, or null.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
