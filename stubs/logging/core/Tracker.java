/*
 * Plain stand-in for the analytics tracker the app clears before it exits (an outside analytics
 * service that cannot be had here). Events are written straight to the log by analytics.Analytics,
 * so nothing is held back: clear only notes in the log that the tracker was closed.
 */
package logging.core;

import util.log.Logger;

public class Tracker {
    private static final Tracker instance = new Tracker();

    public static Tracker getInstance() {
        return instance;
    }

    public void clear() {
        Logger.info("Tracker", "cleared");
    }
}
