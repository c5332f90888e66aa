/*
 * Plain stand-in for the analytics service the screens report events to (an outside service that
 * cannot be had here): each event is written to the app log with its tracker id, app name,
 * category and label.
 */
package analytics;

import android.content.Context;

import util.log.Logger;

public class Analytics {
    public static void logEvent(Context context, String trackerId, String appName, String category, String label) {
        Logger.info("Analytics", String.format("[%s] %s: %s / %s", trackerId, appName, category, label));
    }
}
