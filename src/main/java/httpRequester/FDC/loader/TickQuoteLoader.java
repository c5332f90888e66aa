package httpRequester.FDC.loader;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.item.FdcChartInfo;
import httpRequester.FDC.item.FdcTable;

/**
 * Loads a stock's tick page (FdcChartInfo) and, with a positive interval (ms), loads it again that
 * long after each answer until cancelled. A failure reports the HTTP status (or -1) as an Integer.
 */
public class TickQuoteLoader extends FdcLoader {
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private int interval;

    public static TickQuoteLoader load(Context context, TickQuoteLoader previous, String url, int interval, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        TickQuoteLoader loader = new TickQuoteLoader();
        loader.interval = interval;
        return loader.start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        FdcChartInfo info = FdcTable.parse(body, new FdcChartInfo());
        if (info != null)
            info.id = info.symbol;
        return info;
    }

    @Override
    protected Object failure(int code) {
        return Integer.valueOf(code);
    }

    @Override
    protected void finished() {
        if (interval > 0 && !cancelled) {
            timer.schedule(new Runnable() {
                public void run() {
                    request();
                }
            }, interval, TimeUnit.MILLISECONDS);
        }
    }
}
