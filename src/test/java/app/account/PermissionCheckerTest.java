/*
 * Each test points PermissionChecker at an address through the broker.qs.url system property and
 * runs one check. It then waits for the first callback, which is encoded as a single string so one
 * assertEquals covers both callback kinds. The three cases are a reply that allows the device, a
 * reply refused on minimum API level, and no server at all.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import localserver.QueryServer;

/** The start-up permission check against the local query server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionCheckerTest {
    private QueryServer server;
    /**
     * A blocking queue, because the callback may arrive on another thread; poll below waits on it.
     */
    private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();

    private String check() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        new PermissionChecker().checkPermission(context, new PermissionChecker.PermissionCallback() {
            @Override
            public void onResult(String newestVersion) {
                answers.add("result:" + newestVersion);
            }

            @Override
            public void onMessage(String msg, String announce) {
                answers.add("message:" + msg + "|" + announce);
            }
        });
        // poll returns null after ten seconds with no callback. assertNotNull turns that into a
        // "no callback" failure rather than a confusing mismatch.
        String answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback", answer);
        return answer;
    }

    private void startServer(int minSdk) throws Exception {
        server = new QueryServer(0, "127.0.0.1", minSdk);
        server.start();
        // The checker finds the test server only through this property, so it must be set before
        // check runs.
        System.setProperty("broker.qs.url", server.getUrl());
    }

    @After
    public void stopServer() {
        // Clearing the property keeps a later test from reaching a server that has already been
        // stopped.
        System.clearProperty("broker.qs.url");
        if (server != null)
            server.stop();
    }

    @Test
    public void allowedReplyNamesTheTradingHost() throws Exception {
        startServer(21);
        server.setAnnounce("maintenance at 22:00");
        assertEquals("message:127.0.0.1|maintenance at 22:00", check());
    }

    @Test
    public void refusedReplyReportsN() throws Exception {
        // the device's API level (35) is below what the server requires
        startServer(99);
        assertEquals("result:N", check());
    }

    @Test
    public void unreachableServerReportsCE() throws Exception {
        int closedPort;
        // Opening a ServerSocket on port 0 gets a free port from the OS, and closing it leaves
        // nothing listening there, so the checker's connection is expected to fail.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty("broker.qs.url", "http://127.0.0.1:" + closedPort + "/qs");
        assertEquals("result:CE", check());
    }
}
