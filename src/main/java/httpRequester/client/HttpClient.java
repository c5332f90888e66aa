package httpRequester.client;

/**
 * Client of the app's HTTP account services; its results reach the listener as (code, payload).
 */
public class HttpClient {
    public interface ClientListener {
        void onResponse(int code, Object payload);
    }

    private final ClientListener listener;

    public HttpClient(ClientListener listener) {
        this.listener = listener;
    }

    public void fetchAlertList() {
        // No address is known for this service: reported at once as not available.
        listener.onResponse(5146, null);
    }

    public void fetchWatchList() {
        // No address is known for this service: reported at once as not available.
        listener.onResponse(5148, null);
    }

    public void fetchAccountList() {
        // No address is known for this service: reported at once as not available.
        listener.onResponse(5126, null);
    }

    public void fetchAlert(String symbol) {
        // No address is known for this service: reported at once as not available.
        listener.onResponse(5128, null);
    }

    public void fetchAccount(String symbol) {
        // No address is known for this service: reported at once as not available.
        listener.onResponse(5130, null);
    }

    public void fetchProfile(String symbol) {
        // No address is known for this service: reported at once as not available.
        listener.onResponse(5132, null);
    }

    public void fetchWatchGroup(String symbol) {
        // No address is known for this service: reported at once as not available.
        listener.onResponse(5161, null);
    }
}
