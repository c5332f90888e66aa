package garvario.activity.StkTrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.account.AppSettings;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import garvario.activity.AppRun;

import localserver.StatementSignatureServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * US holdings transfer (menu 4101): the page lists the US symbols the account holds, as the
 * trading gateway's transfer list gives them. The account has signed the statement in force, so no
 * signature prompt comes first.
 */
@RunWith(RobolectricTestRunner.class)
public class StkTrsJobsTest {
    private AppRun run;
    private StatementSignatureServer sign;

    @After
    public void close() {
        System.clearProperty("broker.sign.url");
        if (sign != null) sign.stop();
        if (run != null) run.close();
    }

    @Test
    public void holdingsPageListsTheUsHoldings() throws Exception {
        run = new AppRun();
        run.book.addForeignStock("AAPL", "Apple", "U", "USD", 190);
        run.book.addForeignStock("MSFT", "Microsoft", "U", "USD", 400);
        run.book.setForeignAccount(AppRun.ID, 10000, "AAPL", 10);
        sign = new StatementSignatureServer(0, "ST01", "2");
        sign.setSigned(AppRun.ID, "2");
        sign.start();
        System.setProperty("broker.sign.url", sign.getUrl());
        run.start();
        run.login();
        AppSettings settings = AppSettings.getInstance2(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 400 && !settings.isSignatureStatus(); i++) AppRun.idle();
        assertTrue("signed statement not seen", settings.isSignatureStatus());

        Activity page = run.menu(4101);
        TableFixHeaders table = null;
        for (int i = 0; i < 400 && (table == null || table.I(0, -1) == null); i++) {
            AppRun.idle();
            table = shownTable(page.getWindow().getDecorView());
        }
        assertNotNull("no holdings shown", table.I(0, -1));
        assertEquals("[AAPL]", AppRun.texts(table.I(0, -1)).toString());
        assertFalse(AppRun.texts(table).toString().contains("MSFT"));
        assertNull("sent to sign", shadowOf(page).getNextStartedActivity());
    }

    private static TableFixHeaders shownTable(View v) {
        if (v instanceof TableFixHeaders && v.isShown()) return (TableFixHeaders) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TableFixHeaders t = shownTable(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
