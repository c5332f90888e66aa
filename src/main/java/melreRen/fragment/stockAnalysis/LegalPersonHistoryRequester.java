package melreRen.fragment.stockAnalysis;

import android.os.Handler;
import android.os.Looper;

import com.midero.aBkManager.symbol.SeriesCache;
import com.midero.aBkManager.symbol.SeriesPoint;

import httpRequester.response.model.ResponseRow;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Supplier;

/**
 * Requests one symbol's legal-person history row for the legal-person page and answers through
 * its Listener on the main thread. The row is the newest day of the quote server's daily series
 * that SeriesCache's price array stands for: its date, then the foreign investors', investment
 * trusts' and dealers' buy and sell (1769/1770, 1784/1785, 1780/1781). Once those six series
 * have arrived in the symbol's series cache the row is answered; none within 10 s is no data.
 */
public class LegalPersonHistoryRequester {
    public interface Listener {
        void onResponse(ResponseRow data);

        void onNoData();
    }

    private static final int[] SERIES = {1769, 1770, 1784, 1785, 1780, 1781};
    private static final long CHECK_MS = 100;
    private static final int CHECKS = 100;

    private final Listener listener;
    private final Supplier<SeriesCache> cache;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Timer timer = null;

    public LegalPersonHistoryRequester(Listener listener, Supplier<SeriesCache> cache) {
        this.listener = listener;
        this.cache = cache;
    }

    public void request(String symbolId) {
        cancel();
        final SeriesCache series = cache.get();
        for (int id : SERIES) {
            series.requestSeries(id);
        }
        final Timer checks = new Timer();
        timer = checks;
        checks.schedule(new TimerTask() {
            private int count = 0;

            @Override
            public void run() {
                final boolean last = ++count >= CHECKS;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timer != checks) return;
                        ResponseRow row = newestRow(series);
                        if (row == null && !last) return;
                        cancel();
                        if (row != null) listener.onResponse(row);
                        else listener.onNoData();
                    }
                });
                if (last) checks.cancel();
            }
        }, 0, CHECK_MS);
    }

    /** Drops an answer that has not been delivered yet. */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /** The newest day of the six series, null until all have arrived or when the first is empty. */
    private static ResponseRow newestRow(SeriesCache series) {
        String[] values = new String[SERIES.length];
        int date = 0;
        for (int i = 0; i < SERIES.length; i++) {
            if (!series.isReady(SERIES[i])) return null;
            ArrayList<SeriesPoint> points = series.getSeriesCopy(SERIES[i]);
            if (i == 0) {
                if (points == null || points.isEmpty()) return null;
                date = points.get(points.size() - 1).time;
            }
            values[i] = "0";
            for (int p = points == null ? -1 : points.size() - 1; p >= 0; p--) {
                if (points.get(p).time == date) {
                    values[i] = String.valueOf(points.get(p).item.value);
                    break;
                }
            }
        }
        ResponseRow row = new ResponseRow();
        row.first = String.valueOf(date);
        row.second = values[0];
        row.third = values[1];
        row.fourth = values[2];
        row.fifth = values[3];
        row.sixth = values[4];
        row.seventh = values[5];
        return row;
    }
}
