package melreRen.base;

import android.content.Context;

import java.util.ArrayList;

import renvaTra.BrokerConnector;
import renvaTra.broker.BrokerCallbacks;
import renvaTra.broker.BrokerQueries;
import renvaTra.events.BrokerListener;

/**
 * Binds a screen to MBkService through BrokerConnector: the listener receives the service's events,
 * the callback hears when the session is there (onBrokerInitialized; onFailed, which the screens
 * take as the quote server being there and load on; then onDataAvailable) and when it goes away
 * (onSessionChanged, on which they drop what they hold).
 */
public class MBkPresenter implements BrokerConnector.ConnectionListener {

    public interface PresenterCallback {
        void onBrokerInitialized(BrokerQueries queries, BrokerCallbacks callbacks);

        void onSessionChanged();

        void onDataAvailable();

        void onFailed();
    }

    protected Context context;
    private final BrokerConnector connector;
    private final PresenterCallback callback;
    private final ArrayList<MBkView> views = new ArrayList<MBkView>();
    private boolean connected = false;
    /** A bind asked for and not undone; as on a device, an answer to an undone bind goes unheard. */
    private boolean bound = false;

    public MBkPresenter(BrokerListener listener, PresenterCallback callback) {
        this.connector = new BrokerConnector(listener, this);
        this.callback = callback;
    }

    @Override
    public void onConnected(BrokerQueries query, BrokerCallbacks proxy) {
        if (!bound) {
            // the answer has registered the listener with the service already: take it back
            connector.unbind(context);
            return;
        }
        connected = true;
        callback.onBrokerInitialized(query, proxy);
        callback.onFailed();
        callback.onDataAvailable();
    }

    @Override
    public void onDisconnected() {
        if (!connected) return;
        connected = false;
        callback.onSessionChanged();
    }

    /** Binds to the service, once; a later attach only takes the new context. */
    public void attach(Context context) {
        this.context = context;
        connect(context);
    }

    public void detach() {
        disconnect();
    }

    public void connect(Context context) {
        this.context = context;
        if (!connected) {
            bound = true;
            connector.bind(context);
        }
    }

    public void disconnect() {
        bound = false;
        if (null != context) {
            connector.unbind(context);
        }
    }

    /** Keeps the quote service running and binds to it; the registered views start with it. */
    public void start(Context context) {
        this.context = context;
        connector.startService(context);
        connect(context);
        for (MBkView view : views) {
            view.attachView();
        }
    }

    public void stop() {
        for (MBkView view : views) {
            view.detachView();
        }
        disconnect();
    }

    /** Unbinds and stops the service; the last screen to go calls this. */
    public void destroy() {
        disconnect();
        if (null != context) {
            connector.stopService(context);
        }
    }

    public void register(MBkView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    /**
     * Asks the bound screen to load its data anew from the session it holds, as on a bind (onFailed,
     * then onDataAvailable); the screen hears it on the main thread after the caller's own step.
     */
    public void refresh() {
        if (connected) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (connected) {
                        callback.onFailed();
                        callback.onDataAvailable();
                    }
                }
            });
        }
    }

    /** Hands the bound screen its session again, as on connecting, so it loads its data anew. */
    public void reload() {
        if (connected) {
            callback.onDataAvailable();
        }
    }

    /**
     * Registers with the service again, which restarts a quote link that has ended; the order
     * side of a subclass is left alone.
     */
    public void reconnect() {
        connector.unbind(context);
        connector.bind(context);
    }
}
