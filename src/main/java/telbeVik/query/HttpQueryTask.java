/*
 * Runs one HTTP GET on an AsyncTask worker thread, parses the body into an SOffResponse, and
 * reports to a callback on the main thread with the success code or the failure code. startQuery
 * keeps a task that is still pending or running, and starts a new one only when none exists or the
 * old one is cancelled or finished. cancelTask stops a running task, so no callback follows.
 */
package telbeVik.query;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import util.log.Logger;

import telbeVik.session.AbstractController;
import telbeVik.session.model.response.SOffResponse;
import telbeVik.session.parser.ResponseParser;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpQueryTask extends AsyncTask<URI, Void, SOffResponse> {
    private AbstractController.Callback2 callback;
    private int failureCode;
    private int successCode;

    public HttpQueryTask(int successCode, int failureCode, AbstractController.Callback2 callback) {
        this.successCode = successCode;
        this.failureCode = failureCode;
        this.callback = callback;
    }

    /**
     * Only a RUNNING, uncancelled task is interrupted; a PENDING one is left alone. The same
     * reference is returned either way, so callers can keep it.
     */
    public static HttpQueryTask cancelTask(HttpQueryTask instance) {
        if (instance != null && !instance.isCancelled() && instance.getStatus().equals(AsyncTask.Status.RUNNING)) {
            instance.cancel(true);
        }
        return instance;
    }

    // Starts a new query unless the given task is still pending or running.
    public static HttpQueryTask startQuery(HttpQueryTask task, String url, int onSuccess, int onFailure, AbstractController.Callback2 callback) {
        // A PENDING or RUNNING task is returned untouched, so the new url, codes and callback
        // given here are dropped for that call.
        try {
            if (task == null) {
                task = new HttpQueryTask(onSuccess, onFailure, callback);
                task.execute(new URI(url));
            } else if (task.isCancelled() || task.getStatus().equals(AsyncTask.Status.FINISHED)) {
                task = new HttpQueryTask(onSuccess, onFailure, callback);
                task.execute(new URI(url));
            }
        } catch (URISyntaxException e) {
            Logger.printException("RDLog:", e);
            // new URI threw before execute, so the task built just above never ran. It is
            // discarded, and the failure is reported at once on the calling thread.
            task = null;
            Logger.error("RDLOG", "[SoffMaQuery][executeQuery]URISyntaxException=" + e.getMessage());
            callback.onResult(onFailure, null);
        }
        return task;
    }

    @Override
    protected SOffResponse doInBackground(URI... params) {
        SOffResponse result = null;
        URI uri = params[0];
        // A new client is created per request. The finally block shuts down its connection manager
        // on every exit, including the early return on cancel.
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response = null;
        HttpGet request = new HttpGet();
        try {
            request.setURI(uri);
            Logger.debug("RDTest", "uri=" + uri);
            response = httpclient.execute(request);
            // If the task was cancelled while the request was in flight, the body is neither read
            // nor parsed.
            if (isCancelled()) {
                return null;
            }
            result = ResponseParser.parseResponse(EntityUtils.toString(response.getEntity()));
        } catch (ClientProtocolException e) {
            Logger.printException("RDLog:", e);
            Logger.error("RDLOG", "[SoffMaQuery][doInBackground]ClientProtocolException=" + e.getMessage());
        } catch (IOException e) {
            Logger.printException("RDLog:", e);
            Logger.error("RDLOG", "[SoffMaQuery][doInBackground]IOException=" + e.getMessage());
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        // Null after any protocol or I/O failure, or when the parser itself yields null.
        // onPostExecute turns null into failureCode.
        return result;
    }

    @Override
    protected void onPostExecute(SOffResponse result) {
        super.onPostExecute(result);
        if (!isCancelled() && this.callback != null) {
            if (result == null) {
                this.callback.onResult(this.failureCode, null);
            } else {
                this.callback.onResult(this.successCode, result);
            }
        }
    }
}
