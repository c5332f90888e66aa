package melreRen.fragment.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import garvario.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Daily news (menu 513, job 25): a category's titles from the FDC content server, a title's story, and Back from it to the titles. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // the daily news pages read the titles published under source 2, one category per page
        run.fdc.publish("2", 4, false, "台積電法說會登場", "台積電今日舉行法說會，說明下季展望。");
        run.start();
        run.login();
    }

    @After
    public void tearDown() {
        run.close();
    }

    private static ListView shownList(View view) {
        if (view instanceof ListView && view.isShown()) {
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
    public void dailyNewsTitleOpensItsStory() {
        Activity main = run.menu(513);
        View root = main.getWindow().getDecorView();
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "台積電法說會登場"));

        ListView titles = shownList(root);
        // the row shows the title over its date and time
        AppRun.tapRow(titles, titles.getChildAt(0));
        assertTrue(AppRun.texts(root).toString(), AppRun.waitForText(root, "台積電今日舉行法說會，說明下季展望。"));

        // Back, as a user presses it, returns to the titles
        main.onBackPressed();
        AppRun.idle();
        assertFalse(AppRun.texts(root).toString(), String.join("|", AppRun.texts(root)).contains("說明下季展望"));
        assertTrue(shownList(root) != null && AppRun.waitForText(shownList(root), "台積電法說會登場"));
    }
}
