package garvario.activity.AlertAdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.garvario.securities.mBroker.R;

import app.account.AppSettings;
import app.ui.ids.ViewIds;
import garvario.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Price alerts (job 23): a condition set on a stock in AlertAddActivity, opened the way the stock
 * overview's menu opens it, goes over the trading gateway's push-condition messages and is listed
 * on the price/volume alert page of the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.start();
        run.login();
    }

    @After
    public void tearDown() {
        run.close();
    }

    /** AlertAddActivity for 2330 on its tab {@code tab} (1 price, 3 news). */
    private Activity open(int tab) {
        Intent intent = new Intent(run.main.get(), AlertAddActivity.class);
        intent.putExtra("ServiceID", (byte) 16);
        intent.putExtra("SymbolID", "2330");
        intent.putExtra("SymbolName", "台積電");
        Activity add = run.start(intent);
        ViewPager pager = add.findViewById(R.id.viewPager);
        AppRun.tapShown(AppRun.find(add.findViewById(R.id.pagerSlidingTabStrip), pager.getAdapter().getPageTitle(tab).toString().trim()));
        return add;
    }

    /** AlertAddActivity for 2330 with the price tab's "above" field filled, then left by back. */
    private Activity setPriceAbove(String price) {
        Activity add = open(1);
        EditText above = add.findViewById(ViewIds.et_PriceUp);
        // each box stands on its caption's line: 成交價 ≧ [box]
        for (int id : new int[] {ViewIds.tv_PriceUp, ViewIds.tv_PriceUp_op}) {
            View caption = add.findViewById(id);
            assertTrue(caption.isShown() && caption.getParent() == above.getParent() && caption.getRight() <= above.getLeft()
                    && caption.getBottom() > above.getTop() && caption.getTop() < above.getBottom());
        }
        above.requestFocus();
        above.setText(price);
        add.findViewById(ViewIds.et_PriceDown).requestFocus();
        add.onBackPressed();
        for (int i = 0; i < 400 && !add.isFinishing(); i++) {
            AppRun.idle();
        }
        return add;
    }

    /** An empty price is passed over, as AlertAddPriceFragment reads the fields; a filled one is set, listed and deleted by its row's icon. */
    @Test
    public void priceAlertIsSetOverTheGatewayAndListed() {
        setPriceAbove("");
        assertEquals(0, AppSettings.getInstance2(run.main.get()).getSettings().getAlertData().getAlerts((byte) 16, "2330").size());

        assertTrue(setPriceAbove("650").isFinishing());
        Activity main = run.menu(5380);
        for (int i = 0; i < 40; i++) {
            AppRun.idle();
        }
        AppRun.tapShown(main.findViewById(R.id.relativeLayout_PriceVolAlert));
        Activity list = run.next(main);
        assertTrue(AppRun.texts(list).toString(), AppRun.waitForText(list.getWindow().getDecorView(), "650.00"));
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("台積電"));
        assertNewOpensSearchBox(list);

        View row = (View) AppRun.find(list.getWindow().getDecorView(), "台積電").getParent();
        AppRun.tapShown(row.findViewById(ViewIds.imageView_Remove));
        Dialog ask = AppRun.waitForDialog("是否要刪除？");
        AppRun.tapShown(AppRun.find(ask.getWindow().getDecorView(), "刪除"));
        assertFalse(AppRun.texts(list).toString(), AppRun.texts(list).contains("台積電"));
        list.onBackPressed();
        for (int i = 0; i < 400 && !list.isFinishing(); i++) {
            AppRun.idle();
        }
        assertEquals(0, AppSettings.getInstance2(list).getSettings().getAlertData().getAlerts((byte) 16, "2330").size());
    }

    /** At phone size the 價格 page's conditions fit the page without scrolling, each box tall enough for its line of text. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pricePageFitsAPhoneScreen() {
        Activity add = open(1);
        View page = (View) add.findViewById(ViewIds.rl_UpLimit).getParent();
        View scroll = (View) page.getParent();
        assertTrue(page.getHeight() + " in " + scroll.getHeight(), page.getHeight() <= scroll.getHeight());
        EditText box = add.findViewById(ViewIds.et_DOWNRatioUp);
        assertTrue(box.getHeight() + " for " + box.getLineHeight(), box.getTextSize() >= 30 && box.getTextSize() <= 80
                && box.getHeight() - box.getPaddingTop() - box.getPaddingBottom() >= box.getLineHeight());
    }

    /** Ticking 新聞 sends the news condition; the news-alert list, loaded from the gateway, shows it and its count. */
    @Test
    public void newsAlertIsSetOverTheGatewayAndListed() {
        Activity add = open(3);
        // no tutorial layer stands over the page until the price page asks for one
        assertFalse(add.findViewById(R.id.MBkIntroductionViewPager).isShown());
        CheckBox news = add.findViewById(ViewIds.checkBox_News);
        assertTrue(news.isShown() && news.getWidth() > 0);
        AppRun.tapShown(news);
        for (int i = 0; i < 40; i++) {
            AppRun.idle();
        }
        add.finish();
        Activity main = run.menu(5380);
        for (int i = 0; i < 40; i++) {
            AppRun.idle();
        }
        AppRun.tapShown(main.findViewById(R.id.relativeLayout_NewsAlert));
        Activity list = run.next(main);
        assertTrue(AppRun.waitForText(list.getWindow().getDecorView(), "2330"));
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("1"));
        assertNewOpensSearchBox(list);
    }

    /** 新增 opens the toolbar's symbol search with a box wide enough to type in. */
    private static void assertNewOpensSearchBox(Activity list) {
        AppRun.tapShown(list.findViewById(R.id.button_New));
        View box = list.findViewById(R.id.search_src_text);
        assertTrue(box.getWidth() + "x" + box.getHeight(), box.isShown() && box.getWidth() > list.getWindow().getDecorView().getWidth() / 2 && box.getHeight() > 0);
    }
}
