/*
 * Starts a session by building a hashed request URL from the server id and handing it to
 * HttpQueryTask. closeSession cancels that query. Each start passes the previously stored query
 * handle into startQuery and stores the handle it returns in its place.
 */
package telbeVik.session;

import telbeVik.query.HttpQueryTask;
import telbeVik.query.OrderQueryTask;

public class SessionController extends AbstractController {
    private HttpQueryTask connection;
    private OrderQueryTask sessionState;

    public SessionController(Callback2 callback2) {
        super(callback2);
    }

    @Override
    public void startSession(String sServerId, boolean bTestEnv) {
        String sUrl;
        sUrl = UrlBuilder.buildUrl(sServerId, bTestEnv);
        connection = HttpQueryTask.startQuery(connection, sUrl, 5802, 5803, listener);
    }

    @Override
    public void refreshSession() {
        OrderQueryTask.cancelTask(sessionState);
    }

    @Override
    public void closeSession() {
        HttpQueryTask.cancelTask(connection);
    }
}
