package garvario.activity.OrderRequest;

import static garvario.activity.AppRun.applyForCertificate;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.current;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.empty;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.rows;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.shows;
import static garvario.activity.OrderRequest.AccountQueryJobsTest.tapRow;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;
import garvario.activity.OrderOperate.OrderEntryJobsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The sub-brokerage withdrawal jobs from the main menu after login: a withdrawal applied on its
 * page (4361) lowers the withdrawable amount and shows in today's list, where its row cancels it,
 * and in the history (4368),
 * the personal-data page (4369) shows the holder's data, and an account with nothing shows each
 * list page's empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class SubBrokerageWithdrawalJobsTest {
    private AppRun run;

    @After
    public void tearDown() {
        if (run != null) run.close();
    }

    // native graphics measure the texts that size the history's columns
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withdrawalAppliedFromItsPageShowsInTheListsAndLowersTheAmount() throws Exception {
        run = new AppRun();
        run.book.setForeignAccount(AppRun.ID, 10000, null, 0);
        run.start();
        run.login();
        View page = current(run.menu(4361));
        applyForCertificate();
        assertTrue(AppRun.texts(page).toString(), shows(page, "10,000"));
        AppRun.tapShown(page.findViewById(R.id.sorder_res_activity_price_textView_text));
        ((EditText) page.findViewById(R.id.sorder_res_activity_price_textView_text)).setText("2500");
        AppRun.tapShown(page.findViewById(R.id.sorder_res_activity_price_button_title));
        Dialog confirm = AppRun.waitForDialog("請再次確認金額");
        assertNotNull(confirm);
        OrderEntryJobsTest.tapConfirmOnScreen(confirm, R.id.llRoot, R.id.btConfirm);
        assertTrue(AppRun.texts(page).toString(), shows(page, "7,500"));
        assertTrue(rows(page).toString(), shows(page, "2,500"));
        // the open application's row cancels it; the page asks for the list once more after the balance reply, so the
        // row is taken from the list drawn last
        for (int i = 0; i < 40; i++) AppRun.idle();
        View open = AppRun.find(page, "2,500");
        while (open.findViewById(R.id.sorder_res_activity_expandableListView_group_delete_sub_imageBtn) == null) open = (View) open.getParent();
        AppRun.tapShown(open.findViewById(R.id.sorder_res_activity_expandableListView_group_delete_sub_imageBtn));
        OrderEntryJobsTest.tapConfirmOnScreen(AppRun.waitForDialog("請確認是否取消"), R.id.llRoot, R.id.btConfirm);
        assertTrue(rows(page).toString(), shows(page, "已取消"));
        assertTrue(AppRun.texts(page).toString(), shows(page, "10,000"));

        View history = current(run.menu(4368));
        assertTrue(rows(history).toString(), shows(history, "2,500"));
        assertTrue(AppRun.texts(history).toString(), SubBrokerageHistoryJobsTest.under(history, "2,500", "出金")
                && SubBrokerageHistoryJobsTest.under(history, "已取消", "狀態"));
        tapRow(history, "2,500");
        View personal = current(run.menu(4369));
        assertTrue(AppRun.texts(personal).toString(), shows(personal, "本地銀行"));
    }

    @Test
    public void accountWithNothingShowsEachPagesEmptyState() throws Exception {
        run = new AppRun();
        run.book.setForeignAccount(AppRun.ID, 0, null, 0);
        run.start();
        run.login();
        View page = current(run.menu(4361));
        applyForCertificate();
        assertTrue(rows(page).toString(), empty(page));
        View history = current(run.menu(4368));
        assertTrue(rows(history).toString(), empty(history));
    }
}
