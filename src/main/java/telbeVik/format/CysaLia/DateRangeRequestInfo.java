/*
 * Request input for a date-bounded withdrawal query. It adds start and end dates to the IP and ID
 * fields of WithdrawalRequestInfo, and pre-fills them at construction.
 */
package telbeVik.format.CysaLia;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateRangeRequestInfo extends WithdrawalRequestInfo {
    public String startDate = "";
    public String endDate = "";
    public String dateRange = "";

    // Defaults to the range from six days ago up to today
    public DateRangeRequestInfo() {
        // Dates are eight-digit yyyyMMdd strings, so dateRange is always seventeen characters:
        // start, a hyphen, then end.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);

        Date today = new Date();
        Date weekAgo = new Date();

        Calendar nzWeekAgo = new GregorianCalendar();
        Calendar nzToday = new GregorianCalendar();

        nzWeekAgo.setTime(today);
        nzToday.setTime(weekAgo);
        // Going back six days gives a span of seven calendar days, counting both ends.
        nzWeekAgo.add(Calendar.DAY_OF_YEAR, -6);

        startDate = df.format(nzWeekAgo.getTime());
        endDate = df.format(weekAgo);
        dateRange = startDate + "-" + endDate;
    }

    /**
     * The constructor first fills in default dates, and those are then overwritten with this
     * object's values; ip is carried over too.
     */
    public DateRangeRequestInfo copy() {
        DateRangeRequestInfo other = new DateRangeRequestInfo();
        other.ip = this.ip;
        other.startDate = this.startDate;
        other.endDate = this.endDate;
        other.dateRange = this.dateRange;
        return other;
    }
}
