package garvario.activity.WebView;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.garvario.securities.mBroker.R;

import garvario.activity.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * The online-service pages (job 28): a menu row opens the broker's web page, which the app logs
 * into by posting the login form; the page's host is the local setting "broker.web.url".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceOnlineJobsTest.PostingWebView.class)
public class ServiceOnlineJobsTest {
    private AppRun run;

    /** The device's WebView engine, keeping the last form post it was asked for. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        String postedForm;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedForm = new String(postData);
        }
    }

    @After
    public void close() {
        if (run != null) run.close();
    }

    @Test
    public void signOnlinePageIsOpenedOnTheLocalWebHostWithTheLoginForm() throws Exception {
        run = new AppRun().start();
        run.login();
        // the side menu's 線上簽署 row shows its icon
        android.widget.ExpandableListView list = run.main.get().findViewById(R.id.expandableListView);
        android.widget.ExpandableListAdapter rows = list.getExpandableListAdapter();
        int iconHeight = 0;
        for (int g = 0; g < rows.getGroupCount(); g++) {
            for (int c = 0; c < rows.getChildrenCount(g); c++) {
                if (rows.getChildId(g, c) != 4865) continue;
                android.view.View row = rows.getChildView(g, c, false, null, list);
                row.measure(android.view.View.MeasureSpec.makeMeasureSpec(list.getWidth(), android.view.View.MeasureSpec.EXACTLY), 0);
                iconHeight = row.findViewById(R.id.imageView_Child).getMeasuredHeight();
            }
        }
        assertTrue(iconHeight + "", iconHeight > 1);
        Activity page = run.menu(4865);

        assertTrue(page instanceof ServiceOnlineWebViewActivity);
        PostingWebView web = Shadow.extract(page.findViewById(R.id.wv1));
        assertTrue(web.postedUrl, web.postedUrl.startsWith(run.messages.getUrl() + "/"));
        assertTrue(web.postedForm, web.postedForm.startsWith("func=login&idno=" + AppRun.ID + "&"));
    }
}
