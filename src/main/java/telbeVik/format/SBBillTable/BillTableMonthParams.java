/*
 * Parameters for a monthly bill table query; a new instance defaults to the calendar month before
 * the current one.
 */
package telbeVik.format.SBBillTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class BillTableMonthParams extends BillTableRequestParams {
    public String yearMonth = "";
    public String yearMonthText = "";

    /**
     * Uses the system clock and default time zone. Run in January, Calendar.add also rolls the
     * year back and gives December of the previous year.
     */
    public BillTableMonthParams() {
        SimpleDateFormat sdfYearMonth = new SimpleDateFormat("yyyyMM", Locale.TAIWAN);
        SimpleDateFormat sdfYearMonthText = new SimpleDateFormat("yyyy年MM月", Locale.TAIWAN);
        Date now = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(now);
        cal.add(Calendar.MONTH, -1);
        Date lastMon = cal.getTime();
        this.yearMonth = sdfYearMonth.format(lastMon);
        this.yearMonthText = sdfYearMonthText.format(lastMon);
    }

    /**
     * The new instance first works out last month in its constructor; the assignments below then
     * overwrite it with this instance's values.
     */
    public BillTableMonthParams copy() {
        BillTableMonthParams clone = new BillTableMonthParams();
        clone.yearMonth = yearMonth;
        clone.yearMonthText = yearMonthText;
        clone.clientIp = clientIp;
        return clone;
    }
}
