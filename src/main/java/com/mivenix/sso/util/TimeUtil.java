package com.mivenix.sso.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Request timestamps (milliseconds since the epoch, as text) and the test version's expiry date.
 */
public class TimeUtil {

    private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

    // a request older (or further ahead) than this is refused; covers LaunchTask's 10 s wait
    private static final long TIMESTAMP_VALID_MILLIS = 60 * 1000L;

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * A missing or unreadable timestamp counts as expired.
     */
    public static boolean isTimestampExpired(String timestamp) {
        try {
            long time = Long.parseLong(timestamp);
            return Math.abs(System.currentTimeMillis() - time) > TIMESTAMP_VALID_MILLIS;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * date plus months, in the same format; "" when date cannot be read.
     */
    public static String getExpiredDate(String date, int months) {
        Date expiry = addMonths(date, months);
        return expiry == null ? "" : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(expiry);
    }

    /**
     * True once date plus months has passed, or when date cannot be read.
     */
    public static boolean isExpired(String date, int months) {
        Date expiry = addMonths(date, months);
        return expiry == null || !new Date().before(expiry);
    }

    private static Date addMonths(String date, int months) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date));
            calendar.add(Calendar.MONTH, months);
            return calendar.getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
