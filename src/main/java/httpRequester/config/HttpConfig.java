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

    public void requestAppConfig() {
        // No address is known for this page: reported at once as not available.
        listener.onResponse(5102, null);
    }

    public void requestTradingHours() {
        // No address is known for this page: reported at once as not available.
        listener.onResponse(5104, null);
    }

    public void requestHolidays() {
        // No address is known for this page: reported at once as not available.
        listener.onResponse(5106, null);
    }

    public void requestMarketStatus() {
        // No address is known for this page: reported at once as not available.
        listener.onResponse(5108, null);
    }

    public void requestServerList() {
        // No address is known for this page: reported at once as not available.
        listener.onResponse(5110, null);
    }

    public void requestFeatureFlags() {
        // No address is known for this page: reported at once as not available.
        listener.onResponse(5112, null);
    }

    public void requestNotices() {
        // No address is known for this page: reported at once as not available.
        listener.onResponse(5114, null);
    }

    public void requestVersionInfo() {
        // No address is known for this page: reported at once as not available.
        listener.onResponse(5116, null);
    }

    public void requestSymbolConfig(byte category, String symbol) {
        // No address is known for this page: reported at once as not available.
        listener.onResponse(5118, null);
    }
}
