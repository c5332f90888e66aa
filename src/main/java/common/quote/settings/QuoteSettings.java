package common.quote.settings;

/** Quote options the server switches at run time. */
public class QuoteSettings {
    private static final QuoteSettings instance = new QuoteSettings();
    private boolean switchEnabled = false;

    public static QuoteSettings getInstance() {
        return instance;
    }

    public synchronized void setSwitchEnabled(boolean enabled) {
        switchEnabled = enabled;
    }
}
