package httpRequester.config;

/**
 * Settings of the HTTP content requests. In debug mode (non-production builds) the FDC loaders
 * log each page they receive.
 */
public class HttpConfig {
    public interface HttpListener {
        void onResponse(int code, Object payload);
    }

    private static boolean debugMode = false;

    private final HttpListener listener;

    public HttpConfig(HttpListener listener) {
        this.listener = listener;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
