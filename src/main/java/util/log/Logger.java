/*
 * Every public method is an alias that fixes one android.util.Log priority and forwards to write.
 * write holds the only enabled check and the only formatting. The aliases map as follows: v and
 * verbose go to VERBOSE; d, debug, log, print and trace go to DEBUG; i, info and logMessage go to
 * INFO; w, warn and logWarning go to WARN; the remaining six go to ERROR.
 */
package util.log;

import android.util.Log;

/**
 * The app's one logging facade over android.util.Log. Each call takes a tag and a message; a
 * Throwable passed as the message is logged with its stack trace. Nothing is written while logging
 * is turned off with {@link #setEnabled(boolean)}.
 */
public final class Logger {
    /**
     * volatile, so a setEnabled call on one thread is seen by loggers on other threads without
     * locking. Logging starts enabled.
     */
    private static volatile boolean enabled = true;

    private Logger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    private static void write(int priority, String tag, Object message) {
        if (!enabled) {
            return;
        }
        // A null message becomes the text "null". A Throwable is turned into its full stack trace
        // string instead of its toString.
        String text = message instanceof Throwable
                ? Log.getStackTraceString((Throwable) message)
                : String.valueOf(message);
        // String.valueOf turns a null tag into "null" before the tag reaches Log.println.
        Log.println(priority, String.valueOf(tag), text);
    }

    public static void v(String tag, Object message) { write(Log.VERBOSE, tag, message); }
    public static void verbose(String tag, Object message) { write(Log.VERBOSE, tag, message); }
    public static void d(String tag, Object message) { write(Log.DEBUG, tag, message); }
    public static void debug(String tag, Object message) { write(Log.DEBUG, tag, message); }
    /**
     * log, print and trace all write at DEBUG, exactly as d does.
     */
    public static void log(String tag, Object message) { write(Log.DEBUG, tag, message); }
    public static void print(String tag, Object message) { write(Log.DEBUG, tag, message); }
    public static void trace(String tag, Object message) { write(Log.DEBUG, tag, message); }
    public static void i(String tag, Object message) { write(Log.INFO, tag, message); }
    public static void info(String tag, Object message) { write(Log.INFO, tag, message); }
    /**
     * logMessage writes at INFO, the same as i.
     */
    public static void logMessage(String tag, Object message) { write(Log.INFO, tag, message); }
    public static void w(String tag, Object message) { write(Log.WARN, tag, message); }
    public static void warn(String tag, Object message) { write(Log.WARN, tag, message); }
    public static void logWarning(String tag, Object message) { write(Log.WARN, tag, message); }
    public static void e(String tag, Object message) { write(Log.ERROR, tag, message); }
    public static void error(String tag, Object message) { write(Log.ERROR, tag, message); }
    public static void logError(String tag, Object message) { write(Log.ERROR, tag, message); }
    /**
     * The exception-named methods only change the priority to ERROR. A stack trace appears only
     * when the message itself is a Throwable, so a String message is logged as plain text.
     */
    public static void exception(String tag, Object message) { write(Log.ERROR, tag, message); }
    public static void logException(String tag, Object message) { write(Log.ERROR, tag, message); }
    public static void printException(String tag, Object message) { write(Log.ERROR, tag, message); }
}
