/*
 * Each test runs NetworkChecker.init with a Handler on the main looper. It then sleeps 20 ms and
 * idles the Robolectric main looper in turn, so posted messages get delivered. It stops at the
 * first code or after five seconds and returns every code collected. Comparing against a
 * one-element list therefore also fails if an extra code arrives in the same idle pass.
 */
package app.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.os.Message;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The start-up check that StartActivity waits on: 6021 ready, 6022 no storage, 6023 no network. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {

    @Before
    public void mountStorage() {
        // Storage is mounted before every test, so only the test that unmounts it sees the
        // no-storage case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private List<Integer> runCheck() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> codes = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
        new NetworkChecker().init(context, handler);
        long end = System.currentTimeMillis() + 5000;
        // The loop ends as soon as any code arrives. On timeout it returns an empty list, which
        // the assertion then reports as [].
        while (codes.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return codes;
    }

    @Test
    public void connectedDeviceIsReady() throws Exception {
        // Confirms that the app's resources are loaded, with app_name resolving to "mBroker",
        // before the check runs.
        assertEquals("mBroker", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals(List.of(6021), runCheck());
    }

    @Test
    public void noActiveNetworkIsReported() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting a null active network stands for a device with no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(List.of(6023), runCheck());
    }

    @Test
    public void unmountedStorageIsReportedFirst() throws Exception {
        // Both faults are present, but only 6022 is expected, so the storage result must come
        // alone with no 6023 after it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(List.of(6022), runCheck());
    }
}
