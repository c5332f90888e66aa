package httpRequester.FDC.loader;

import java.io.IOException;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.HttpRequestClient;
import httpRequester.config.HttpConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import util.log.Logger;

/**
 * One GET to the FDC content server. The body is parsed by the subclass and reported as
 * (successEvent, item); a failed request, a non-200 reply or an unreadable body as
 * (failEvent, failure(code)), code being the HTTP status or -1. A cancelled loader reports
 * nothing.
 */
public abstract class FdcLoader implements Callback {
    private String url;
    private int successEvent;
    private int failEvent;
    private FdcDataLoader.ResultListener listener;
    private Call call;
    protected volatile boolean cancelled = false;

    protected abstract Object parse(String body);

    /**
     * Payload of the failure event; none unless the subclass's listener reads an error code.
     */
    protected Object failure(int code) {
        return null;
    }

    protected void finished() {
    }

    protected <T extends FdcLoader> T start(String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        this.url = url;
        this.successEvent = successEvent;
        this.failEvent = failEvent;
        this.listener = listener;
        request();
        return (T) this;
    }

    protected void request() {
        if (cancelled)
            return;
        call = HttpRequestClient.getClient().newCall(new Request.Builder().url(url).build());
        call.enqueue(this);
    }

    public static void cancel(FdcLoader loader) {
        if (loader != null) {
            loader.cancelled = true;
            if (loader.call != null)
                loader.call.cancel();
        }
    }

    @Override
    public void onFailure(Call c, IOException e) {
        Logger.error("RDTest", "[FdcLoader] " + url + " " + e);
        report(failEvent, failure(-1));
    }

    @Override
    public void onResponse(Call c, Response response) throws IOException {
        try {
            if (!response.isSuccessful()) {
                report(failEvent, failure(response.code()));
                return;
            }
            String body;
            try {
                body = response.body().string();
            } catch (IOException e) {
                Logger.error("RDTest", "[FdcLoader] " + url + " " + e);
                report(failEvent, failure(-1));
                return;
            }
            if (HttpConfig.isDebugMode())
                Logger.debug("RDTest", url + " -> " + body);
            Object item = parse(body);
            if (item == null)
                report(failEvent, failure(response.code()));
            else
                report(successEvent, item);
        } finally {
            response.close();
        }
    }

    private void report(int event, Object data) {
        if (cancelled)
            return;
        if (listener != null)
            listener.onResult(event, data);
        finished();
    }
}
