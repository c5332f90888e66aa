/*
 * Request parameters that, when constructed, capture the previous calendar month both as a compact
 * query period and as a display label.
 */
package telbeVik.format.SBTrade;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class PreviousMonthParams extends RequestParams {
    public String period = ""; // 上月期間
    public String displayPeriod = ""; // 顯示上月期間

    public PreviousMonthParams() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.TAIWAN);
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年MM月", Locale.TAIWAN);
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Calendar.add rolls the year back too, so a run in January yields December of the
        // previous year in both strings.
        int month = -1;
        calendar.add(Calendar.MONTH, month);
        period = sdf.format(calendar.getTime());
        displayPeriod = displayFormat.format(calendar.getTime());
    }
}
