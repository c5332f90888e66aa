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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garvario.securities.mBroker.R;

import java.time.Duration;

import app.account.AppSettings;
import garvario.activity.AppRun;
import garvario.ui.component.BottomMenu.SquareMenu;
import garvario.activity.Settings.OrderSettingsActivity;
import localserver.TradeBook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings jobs (27), each from login through the side menu, against the local servers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private AppRun run;

    @After
    public void close() {
        if (run != null) run.close();
    }

    private Activity settingsTab(int tab) throws Exception {
        run = new AppRun().start();
        run.login();
        Activity main = run.menu(5380);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(tab);
        AppRun.idle();
        return main;
    }

    @Test
    public void quoteSettingAndOrderDefaultAreKeptAfterRestart() throws Exception {
        Activity main = settingsTab(1);
        CheckBox shake = main.findViewById(R.id.checkBox_Shake);
        boolean was = shake.isChecked();
        AppRun.tapShown(shake);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppRun.idle();
        AppRun.tapShown(main.findViewById(R.id.relativeLayout_OrderTransactionRes));
        Activity order = run.next(main);
        assertTrue(order instanceof OrderSettingsActivity);
        ((Spinner) order.findViewById(R.id.OrderPriceSpinner)).setSelection(1);
        AppRun.idle();
        run.close();

        main = settingsTab(1);
        assertEquals(!was, ((CheckBox) main.findViewById(R.id.checkBox_Shake)).isChecked());
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppRun.idle();
        AppRun.tapShown(main.findViewById(R.id.relativeLayout_OrderTransactionRes));
        order = run.next(main);
        assertEquals(1, ((Spinner) order.findViewById(R.id.OrderPriceSpinner)).getSelectedItemPosition());
    }

    /** The side menu row {@code menuId}, tapped as a user taps it. */
    private static void tapMenu(Activity main, int menuId) {
        ExpandableListView list = main.findViewById(R.id.expandableListView);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        for (int g = 0; g < rows.getGroupCount(); g++) {
            for (int c = 0; c < rows.getChildrenCount(g); c++) {
                if (rows.getChildId(g, c) == menuId) {
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), menuId);
                    AppRun.idle();
                    return;
                }
            }
        }
        fail("no menu row " + menuId);
    }

    /** The showing dialog that holds view {@code id}, once the window has drawn. */
    private static Dialog showing(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        throw new AssertionError("no dialog with view " + id);
    }

    private static Dialog changePassword(Activity main, String old, String fresh) {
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
        done.findViewById(R.id.button_Yes).performClick();
        AppRun.idle();

        // the app still holds the password it logged in with; the gateway no longer takes it
        changePassword(main, AppRun.PASSWORD, "def456");
        assertNotNull(AppRun.waitForDialog("帳號或密碼錯誤"));
    }

    @Test
    public void accountSwitchSelectsTheSecondStockAccount() throws Exception {
        run = new AppRun();
        run.book.addAccount(new TradeBook.Account(AppRun.ID, AppRun.PASSWORD, "王小明", "9A01", "0654321", "001",
                "12345678902", null, 1000000, 1000000));
        run.start();
        Activity main = run.login();
        tapMenu(main, 5378);
        Dialog dialog = showing(R.id.relativeLayout_Confirm);
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("0654321"));
        ExpandableListView accounts = dialog.findViewById(R.id.expandableListView);
        int second = accounts.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        accounts.performItemClick(null, second, 1);
        AppRun.tapShown(dialog.findViewById(R.id.relativeLayout_Confirm));
        // the inventory of the chosen account is fetched before the dialog closes
        for (int i = 0; i < 400 && dialog.isShowing(); i++) AppRun.idle();
        assertFalse(dialog.isShowing());

        tapMenu(main, 5378);
        accounts = showing(R.id.relativeLayout_Confirm).findViewById(R.id.expandableListView);
        assertTrue(accounts.getChildAt(second - accounts.getFirstVisiblePosition())
                .findViewById(R.id.checkedTextView_Child).isSelected());
    }

    @Test
    public void moreFromTheBottomBarOpensItsSettingsEntry() throws Exception {
        run = new AppRun().start();
        Activity main = run.login();
        SquareMenu bar = main.findViewById(R.id.squareMenu);
        AppRun.tapShown(bar.getChildAt(bar.getChildCount() - 1));
        // the main screen is single-top: the host hands it the bottom bar's intent
        run.main.newIntent(AppRun.waitForNext(main));
        AppRun.idle();
        View page = main.findViewById(R.id.frameLayout_main_content);
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "偏好設定"));
        AppRun.tapShown((View) AppRun.find(page, "偏好設定").getParent());
        assertNotNull(main.findViewById(R.id.checkBox_Shake));
    }

    @Test
    public void systemInfoShowsItsStatementAndTheAppVersion() throws Exception {
        run = new AppRun().start();
        Activity main = run.login();
        tapMenu(main, 5634);
        View page = main.findViewById(R.id.frameLayout_main_content);
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "投資人應自行判斷"));
        AppRun.tapShown(AppRun.find(page, "版本資訊"));
        TextView version = main.findViewById(R.id.textView_ver_name_content);
        assertTrue(version.isShown());
        assertEquals(AppSettings.getInstance(main).getAppVersion(), version.getText().toString());
    }
}
