package melreRen.fragment.stockAnalysis;

import android.os.Handler;
import android.os.Looper;

import httpRequester.response.model.ResponseRow;
import util.log.Logger;

/**
 * Requests one symbol's legal-person history row for the legal-person page and answers through
 * its Listener on the main thread.
 */
public class LegalPersonHistoryRequester {
    public interface Listener {
        void onResponse(ResponseRow data);

        void onNoData();
    }

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LegalPersonHistoryRequester(Listener listener) {
        this.listener = listener;
    }

    public void request(String symbolId) {
        cancel();
        // The first commit names no server or FDC loader for this history, so every request ends in no data.
        Logger.info("LegalPersonHistoryRequester", "request(" + symbolId + "): not available");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoData();
            }
        });
    }

    /** Drops an answer that has not been delivered yet. */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
