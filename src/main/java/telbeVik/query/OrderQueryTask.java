/*
 * Offers the same cancel helper as HttpQueryTask. Executing an instance of this class itself makes
 * doInBackground throw AbstractMethodError, so a subclass has to supply the query.
 */
package telbeVik.query;

import android.os.AsyncTask;

import java.net.URI;

import telbeVik.session.model.response.SOffResponse;

public class OrderQueryTask extends AsyncTask<URI, Void, SOffResponse> {
    public static OrderQueryTask cancelTask(OrderQueryTask instance) {
        if (instance != null && !instance.isCancelled() && instance.getStatus().equals(AsyncTask.Status.RUNNING)) {
            instance.cancel(true);
        }
        return instance;
    }

    // This task carries no query of its own.
    @Override
    protected SOffResponse doInBackground(URI... params) {
        throw new AbstractMethodError();
    }
}
