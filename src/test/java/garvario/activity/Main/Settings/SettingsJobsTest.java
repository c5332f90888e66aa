/*
 * Drives the settings-related jobs end to end: each test builds an AppRun against the local
 * servers, logs in, and reaches a screen through the side menu, the bottom bar or menu entry
 * 5380's tab strip, then checks what the app shows or keeps. The helpers act as a user would.
 * slide lets the drawer animate frame by frame until it rests. tapMenu opens the drawer, expands
 * the group holding the child whose id equals a menu id, and taps that child. row scrolls the
 * expandable list until that row is on screen. showing finds the open dialog holding a view. The
 * field run holds each test's AppRun, and close shuts it after the test.
 */
package garvario.activity.Main.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.garvario.securities.mBroker.R;

import java.time.Duration;

import app.account.AppSettings;
import garvario.activity.AppRun;
import garvario.activity.OrderRequest.SBankBalanceResActivity;
import garvario.ui.component.BottomMenu.SquareMenu;
import garvario.activity.Settings.OrderSettingsActivity;
import localserver.TradeBook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

/** The settings jobs (27), each from login through the side menu, against the local servers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The current test's AppRun; settingsTab reassigns it, so after a restart it holds the second
     * run and close shuts only that one.
     */
    private AppRun run;

    @After
    public void close() {
        // Null when a test fails before assigning run, for example if start throws.
        if (run != null) run.close();
    }

    /**
     * Starts a fresh run, logs in, opens menu entry 5380 and taps the tab titled title; because it
     * replaces run, the previous run must already be closed when it is called a second time.
     */
    private Activity settingsTab(String title) throws Exception {
        run = new AppRun().start();
        run.login();
        Activity main = run.menu(5380);
        tapTab(main, title);
        return main;
    }

    /** The settings tab titled {@code title}, tapped in the page's tab strip. */
    private static void tapTab(Activity main, String title) {
        // The tap goes to whatever view AppRun.find returns for the title text inside the tab
        // strip.
        AppRun.tapShown(AppRun.find(main.findViewById(R.id.pagerSlidingTabStrip), title));
    }

    @Test
    public void quoteSettingAndOrderDefaultAreKeptAfterRestart() throws Exception {
        Activity main = settingsTab("報價設定");
        CheckBox shake = main.findViewById(R.id.checkBox_Shake);
        // The starting state is recorded so the check after restart proves a flip, whatever the
        // default was.
        boolean was = shake.isChecked();
        AppRun.tapShown(shake);
        tapTab(main, "系統設定");
        AppRun.tapShown(main.findViewById(R.id.relativeLayout_OrderTransactionRes));
        Activity order = run.next(main);
        assertTrue(order instanceof OrderSettingsActivity);
        AppRun.tapShown(order.findViewById(R.id.OrderPriceSpinner));
        // The spinner's choices appear in a list popup, and the most recent popup's list is the
        // one just opened.
        ListView prices = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        assertTrue(AppRun.waitForText(prices, "買價"));
        AppRun.tapRow(prices, AppRun.find(prices, "買價"));
        // Closing ends this app run; the next settingsTab starts a new one, so both values must
        // come back from stored settings rather than live views.
        run.close();

        main = settingsTab("報價設定");
        assertEquals(!was, ((CheckBox) main.findViewById(R.id.checkBox_Shake)).isChecked());
        tapTab(main, "系統設定");
        AppRun.tapShown(main.findViewById(R.id.relativeLayout_OrderTransactionRes));
        order = run.next(main);
        // The test expects the 買價 row chosen above at position 1 of the spinner.
        assertEquals(1, ((Spinner) order.findViewById(R.id.OrderPriceSpinner)).getSelectedItemPosition());
    }

    // the toolbar's menu button and Back close an open side menu (no exit question), and
    // the header shortcut 銀行餘額 shuts it as it opens its screen
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuButtonBackAndBankShortcutShutTheSideMenu() throws Exception {
        run = new AppRun().start();
        Activity main = run.login();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout_main);
        View menu = main.findViewById(R.id.mainMenuView);
        // The toolbar's first ImageButton is used as the side menu's button.
        View button = AppRun.first(main.findViewById(R.id.toolbar), ImageButton.class);
        AppRun.tapShown(button);
        // Each tap is followed by slide, because the drawer animates and a state read mid-slide
        // would be neither open nor shut.
        slide(drawer, menu);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        AppRun.tapShown(button);
        slide(drawer, menu);
        // isDrawerVisible rather than isDrawerOpen: a drawer still partly showing would pass an
        // is-not-open check but fails this one.
        assertFalse(drawer.isDrawerVisible(Gravity.START));

        AppRun.tapShown(button);
        slide(drawer, menu);
        main.onBackPressed();
        slide(drawer, menu);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        // Back must only close the drawer: no showing dialog may hold the exit question.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && AppRun.texts(d.getWindow().getDecorView()).contains("確定要離開程式嗎？")));

        AppRun.tapShown(button);
        slide(drawer, menu);
        AppRun.tapShown(main.findViewById(R.id.relativeLayout_SBankBalance));
        assertTrue(run.next(main) instanceof SBankBalanceResActivity);
        // The shortcut starts its screen first, so the drawer's closing animation is let finish
        // before the check.
        slide(drawer, menu);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
    }

    /** The side menu row {@code menuId}, tapped as a user taps it. */
    private static void tapMenu(Activity main, int menuId) {
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout_main);
        // Lets any earlier slide settle first, so the open-state check below sees a resting
        // drawer.
        slide(drawer, main.findViewById(R.id.mainMenuView));
        if (!drawer.isDrawerOpen(Gravity.START)) {
            // the side menu slides in from the toolbar's icon
            AppRun.tapShown(AppRun.first(main.findViewById(R.id.toolbar), ImageButton.class));
            slide(drawer, main.findViewById(R.id.mainMenuView));
        }
        ExpandableListView list = main.findViewById(R.id.expandableListView);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        // Every group's children are searched for a child id equal to menuId, so menu ids are the
        // adapter's child ids.
        for (int g = 0; g < rows.getGroupCount(); g++) {
            for (int c = 0; c < rows.getChildrenCount(g); c++) {
                if (rows.getChildId(g, c) == menuId) {
                    // A collapsed group's children have no rows in the list, so its header is
                    // tapped first.
                    if (!list.isGroupExpanded(g)) {
                        AppRun.tapRow(list, row(list, ExpandableListView.getPackedPositionForGroup(g)));
                        slide(drawer, main.findViewById(R.id.mainMenuView));
                        assertTrue("the side menu stays open as a group opens", drawer.isDrawerOpen(Gravity.START));
                    }
                    AppRun.tapRow(list, row(list, ExpandableListView.getPackedPositionForChild(g, c)));
                    slide(drawer, main.findViewById(R.id.mainMenuView));
                    assertFalse("the side menu closes as its entry opens", drawer.isDrawerVisible(Gravity.START));
                    return;
                }
            }
        }
        // Reached only when no child in any group has that id.
        fail("no menu row " + menuId);
    }

    /** Lets the side menu finish sliding in or out, frame by frame, as a device draws it, until it rests open or shut. */
    private static void slide(DrawerLayout drawer, View menu) {
        // Runs at least two frames, then keeps going while the menu's left edge moved during the
        // last frame or rests at neither 0 (open) nor minus its width (shut), capped at 100 frames
        // of 16 ms; a 300 px menu stops once left stays at 0 or -300 across a frame.
        for (int frame = 0, left = menu.getLeft(); frame < 100
                && (frame < 2 || left != menu.getLeft() || (left != 0 && left != -menu.getWidth())); frame++) {
            // Left is sampled before advancing, so the loop test compares positions one frame
            // apart.
            left = menu.getLeft();
            // computeScroll advances the drawer's slide the way a draw pass would on a device.
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The side menu's row at {@code packed}, scrolled to as a user scrolls the list. */
    private static View row(ExpandableListView list, long packed) {
        // The flat position counts headers and expanded children; with group 0 expanded over three
        // children, group 1's header is flat 4 and its first child flat 5.
        int flat = list.getFlatListPosition(packed);
        list.smoothScrollToPosition(flat);
        // Idles at least one frame, then until the row lies between the first and last visible
        // positions, for up to 100 frames.
        for (int frame = 0; frame < 100 && (frame == 0 || flat < list.getFirstVisiblePosition()
                || flat > list.getLastVisiblePosition()); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // getChildAt indexes only the rows on screen, so flat 12 with first visible 8 gives child
        // 4.
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** The showing dialog that holds view {@code id}, once the window has drawn. */
    private static Dialog showing(int id) {
        // 100 ms of looper time lets the dialog's window show; the first showing dialog containing
        // the view wins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        throw new AssertionError("no dialog with view " + id);
    }

    private static Dialog changePassword(Activity main, String old, String fresh) {
        // Menu 5379 opens the password dialog, where the new password is typed twice, into the new
        // and check boxes.
        tapMenu(main, 5379);
        Dialog dialog = showing(R.id.editText_Old);
        ((EditText) dialog.findViewById(R.id.editText_Old)).setText(old);
        ((EditText) dialog.findViewById(R.id.editText_New)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.editText_Check)).setText(fresh);
        AppRun.tapShown(dialog.findViewById(R.id.relativeLayout_Confirm));
        return dialog;
    }

    @Test
    public void passwordIsChangedOnTheGatewayAndTheReplacedOneRefused() throws Exception {
        run = new AppRun().start();
        Activity main = run.login();
        changePassword(main, AppRun.PASSWORD, "xyz789");
        Dialog done = AppRun.waitForDialog("登入密碼變更作業成功");
        assertNotNull(done);
        AppRun.tapShown(done.findViewById(R.id.button_Yes));

        // the app still holds the password it logged in with; the gateway no longer takes it
        changePassword(main, AppRun.PASSWORD, "def456");
        // The second change still sends the login password as the old one; the refusal must show
        // this message.
        assertNotNull(AppRun.waitForDialog("帳號或密碼錯誤"));
    }

    @Test
    public void accountSwitchSelectsTheSecondStockAccount() throws Exception {
        run = new AppRun();
        // The account is added to the book before start, so the gateway knows it by the time the
        // app logs in.
        run.book.addAccount(new TradeBook.Account(AppRun.ID, AppRun.PASSWORD, "王小明", "9A01", "0654321", "001",
                "12345678902", null, 1000000, 1000000));
        run.start();
        Activity main = run.login();
        tapMenu(main, 5378);
        Dialog dialog = showing(R.id.relativeLayout_Confirm);
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("0654321"));
        ExpandableListView accounts = dialog.findViewById(R.id.expandableListView);
        // The flat position of group 0's second child is taken now, so the reopened dialog can be
        // checked at that same row.
        int second = accounts.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        AppRun.tapRow(accounts, AppRun.find(accounts, "0654321"));
        AppRun.tapShown(dialog.findViewById(R.id.relativeLayout_Confirm));
        // the inventory of the chosen account is fetched before the dialog closes
        for (int i = 0; i < 400 && dialog.isShowing(); i++) AppRun.idle();
        // Up to 400 idles; the dialog must have closed on its own.
        assertFalse(dialog.isShowing());

        tapMenu(main, 5378);
        accounts = showing(R.id.relativeLayout_Confirm).findViewById(R.id.expandableListView);
        // In the reopened dialog the saved row's checked view must show as selected, proving the
        // choice was kept.
        assertTrue(accounts.getChildAt(second - accounts.getFirstVisiblePosition())
                .findViewById(R.id.checkedTextView_Child).isSelected());
    }

    @Test
    public void moreFromTheBottomBarOpensItsSettingsEntry() throws Exception {
        run = new AppRun().start();
        Activity main = run.login();
        SquareMenu bar = main.findViewById(R.id.squareMenu);
        // The tap goes to the bottom bar's last child.
        AppRun.tapShown(bar.getChildAt(bar.getChildCount() - 1));
        // the main screen is single-top: the host hands it the bottom bar's intent
        run.main.newIntent(AppRun.waitForNext(main));
        AppRun.idle();
        View page = main.findViewById(R.id.frameLayout_main_content);
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "偏好設定"));
        // The tap goes to the parent of the found text rather than the text itself.
        AppRun.tapShown((View) AppRun.find(page, "偏好設定").getParent());
        // The shake checkbox appears only once the preference page has opened.
        assertNotNull(main.findViewById(R.id.checkBox_Shake));
    }

    @Test
    public void systemInfoShowsItsStatementAndTheAppVersion() throws Exception {
        run = new AppRun().start();
        Activity main = run.login();
        tapMenu(main, 5634);
        View page = main.findViewById(R.id.frameLayout_main_content);
        // Menu 5634's page must show the statement text; the assertion message lists all texts on
        // failure.
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "投資人應自行判斷"));
        AppRun.tapShown(AppRun.find(page, "版本資訊"));
        TextView version = main.findViewById(R.id.textView_ver_name_content);
        assertTrue(version.isShown());
        // The version text shown must equal the version AppSettings reports.
        assertEquals(AppSettings.getInstance(main).getAppVersion(), version.getText().toString());
    }
}
