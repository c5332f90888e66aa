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
}
