package garvario.activity.Warrant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.garvario.securities.mBroker.R;

import java.util.Calendar;

import garvario.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The warrant screens of the side menu (job 11): the warrants of an underlying the user types in
 * (1281) and the warrant filter on it (1284), from the quote push server's warrant lists of that
 * underlying, their terms and prices.
 */
@RunWith(RobolectricTestRunner.class)
public class WarrantJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_MONTH, 90);
        int ymd = expiry.get(Calendar.YEAR) * 10000 + (expiry.get(Calendar.MONTH) + 1) * 100 + expiry.get(Calendar.DAY_OF_MONTH);
        run.quotes.addSymbol((byte) 16, "030012", "台積電元大1A購01", 12.30);
        run.quotes.addWarrant("030012", 34, ymd, 550.00);
        run.quotes.addListEntry("10_W1_2330", (byte) 16, "030012", "台積電元大1A購01");
        run.quotes.addSymbol((byte) 16, "03456P", "台積電凱基1B售02", 3.45);
        run.quotes.addWarrant("03456P", 35, ymd, 580.00);
        run.quotes.addListEntry("10_W2_2330", (byte) 16, "03456P", "台積電凱基1B售02");
    }

    @After
    public void tearDown() {
        run.close();
    }

    private Activity open(int menuId) throws Exception {
        run.start();
        run.login();
        return run.menu(menuId);
    }

    /** Types the underlying into the screen's input dialog, titled {@code title}. */
    private static void enterUnderlying(String title, String code) {
        Dialog ask = AppRun.waitForDialog(title);
        assertNotNull("no dialog asks for the underlying", ask);
        AppRun.first(ask.getWindow().getDecorView(), EditText.class).setText(code);
        AppRun.tap("確定");
    }

    @Test
    public void warrantListShowsStubWarrantsOfUnderlying() throws Exception {
        View page = open(1281).getWindow().getDecorView();
        // 確定 with no code is told and asked again
        enterUnderlying("標的查詢", "");
        assertEquals("請先輸入查詢標的", ShadowToast.getTextOfLatestToast());
        enterUnderlying("標的查詢", "2330");
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "台積電元大1A購01 030012|12.30"));
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "台積電凱基1B售02 03456P|3.45"));
    }

    @Test
    public void underlyingWithoutWarrantsIsTold() throws Exception {
        open(1281);
        enterUnderlying("標的查詢", "2317");
        assertNotNull(AppRun.waitForDialog("查無以[2317 2317]為標的之相關權證"));
    }

    // the filter's first kind is calls: the put on the same underlying stays out
    @Test
    public void warrantFilterListsStubCallsOfUnderlying() throws Exception {
        Activity screen = open(1284);
        View page = screen.getWindow().getDecorView();
        AppRun.tapShown(screen.findViewById(R.id.btn_filter));
        enterUnderlying("權證篩選", "2330");
        AppRun.tapShown(screen.findViewById(R.id.btn_filter));
        assertTrue(AppRun.texts(page).toString(), AppRun.waitForText(page, "台積電元大1A購01 030012|12.30"));
        assertFalse(AppRun.texts(page).toString(), AppRun.texts(page).toString().contains("03456P"));
    }
}
