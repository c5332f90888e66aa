package app.date;

import android.text.TextUtils;

import java.util.Calendar;

import util.log.Logger;

public class DateUtil {

    /**
     * 判斷查詢開始日是否大於查詢結束日
     *
     * @param beginDate : yyyyMMdd或yyyyMM
     * @param endDate   : yyyyMMdd或yyyyMM
     * @return : True 表示開始日比結束日大, False表示開始日比結束日小或相等
     */
    public static boolean isBeginAfterEnd(String beginDate, String endDate) {

        boolean result = false;
        if (TextUtils.isEmpty(beginDate) || TextUtils.isEmpty(endDate))
            return result;
        try {
            int startDay = Integer.parseInt(beginDate);
            int endDay = Integer.parseInt(endDate);
            result = startDay > endDay;

        } catch (NumberFormatException e) {
            Logger.info("RDLog", String.format("The Begin Date is %s,and the End Date is %s", beginDate, endDate));
            Logger.printException("RDLog", e);
        }
        return result;
    }

    /**
     * 比較日是否早於到期日往後平移 preDays 天的日期
     *
     * @param teDe    到期日 (yyyyMMdd)
     * @param nowDe   比較日 (yyyyMMdd)
     * @param preDays 事先天數
     * @return true 比較日早於平移後的到期日
     */
    public static boolean isDateOverdue(String teDe, String nowDe, int preDays) {
        if (preDays < 0)
            return false;

        Calendar teDeCal = parseDate(teDe);

        Calendar nowDeCal = parseDate(nowDe);

        return isEndBeforeShifted(teDeCal, nowDeCal, preDays);
    }

    /**
     * 日期往後平移 days 天  (如果 end 早於 shifted 則 return true)
     *
     * @param shiftCa 要平移的日期
     * @param endCa   日期
     * @param days    平移天數
     * @return true end 早於平移後的日期
     */
    private static boolean isEndBeforeShifted(Calendar shiftCa, Calendar endCa, int days) {

        boolean rtnDoo = false;

        if (shiftCa != null && endCa != null) {
            shiftCa.add(Calendar.DATE, days);
            rtnDoo = endCa.before(shiftCa);
        }

        return rtnDoo;
    }

    /**
     * 目前時間是否早於指定日期往後平移 preDays 天的日期 (負數天數取絕對值)
     *
     * @param teDe    要判斷的日期
     * @param preDays 事先天數
     * @return true 目前時間早於平移後的日期
     */
    public static boolean isDateExpired(String teDe, int preDays) {
        Calendar teDeCal = parseDate(teDe);
        Calendar nowDeCal = Calendar.getInstance();

        if (preDays < 0)
            preDays = 0 - preDays;

        return isEndBeforeShifted(teDeCal, nowDeCal, preDays);
    }

    /**
     * 解析日期字串轉成 Calendar
     *
     * @param dateString 日期字串
     * @return Calendar
     */
    private static Calendar parseDate(String dateString) {
        Calendar ca = null;
        boolean isEmpty = TextUtils.isEmpty(dateString);
        if (isEmpty)
            return null;
        try {
            ca = Calendar.getInstance();
            ca.set(Calendar.YEAR, Integer.parseInt(dateString.substring(0, 4)));
            ca.set(Calendar.MONTH, Integer.parseInt(dateString.substring(4, 6)) - 1);
            ca.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateString.substring(6, 8)));
        } catch (Exception e) {
            ca = null;
            Logger.info("RDLog", String.format("The DateString is %s", dateString));
            Logger.printException("RDLog", e);
        }
        return ca;
    }
}
