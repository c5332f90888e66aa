/*
 * Seeds the trading gateway's message book with one message and checks that menu 5633 lists it and
 * opens its link. setUp adds the message before `start()` and `login()`, and its display window
 * runs from one day before to one day after now, so it is current whenever the test runs. The test
 * then finds the message title, checks that the link text carries exactly one link span, taps the
 * row holding that link, and reads back the intent the screen started.
 */
package garvario.activity.Main.MobileMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ExpandableListView;
import android.widget.TextView;

import garvario.activity.AppRun;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** System messages (menu 5633, job 24): the general messages the trading gateway publishes are listed, their links open. */
@RunWith(RobolectricTestRunner.class)
public class MobileMessageJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        Date now = new Date();
        // 86400000L is 24 × 60 × 60 × 1000 ms, one day, so the window is now − 1 day to now + 1
        // day.
        run.book.addMessage("7", "系統維護公告", "0", new Date(now.getTime() - 86400000L),
                new Date(now.getTime() + 86400000L), "http://127.0.0.1/notice");
        run.start();
        run.login();
    }

    @After
    public void tearDown() {
        run.close();
    }

    @Test
    public void systemMessagesAreListedAndTheirLinksOpen() {
        Activity messages = run.menu(5633);
        assertTrue(messages instanceof MobileMessageActivity);
        assertTrue(AppRun.texts(messages).toString(), AppRun.waitForText(messages.getWindow().getDecorView(), "系統維護公告"));
        TextView link = (TextView) AppRun.find(messages.getWindow().getDecorView(), "http://127.0.0.1/notice");
        // Exactly one URLSpan must cover the text, so a duplicated or missing span fails here.
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
        AppRun.tapRow(AppRun.first(messages.getWindow().getDecorView(), ExpandableListView.class), link);
        // Returns the intent the row tap started, which must be a VIEW of the message's URL.
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/notice", open.getDataString());
    }
}
