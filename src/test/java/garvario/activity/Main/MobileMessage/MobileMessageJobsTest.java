package garvario.activity.Main.MobileMessage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import garvario.activity.AppRun;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** System messages (menu 5633, job 24): the general messages the trading gateway publishes are listed. */
@RunWith(RobolectricTestRunner.class)
public class MobileMessageJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        Date now = new Date();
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
    public void systemMessagesAreListed() {
        Activity messages = run.menu(5633);
        assertTrue(messages instanceof MobileMessageActivity);
        assertTrue(AppRun.texts(messages).toString(), AppRun.waitForText(messages.getWindow().getDecorView(), "系統維護公告"));
    }
}
