/*
 * Carries the date range and market filter for the history query, defaulting to the seven days
 * ending today and all markets. The constructor computes yyyyMMdd strings for six days ago and for
 * today and joins them into dateRange. copy makes a new object and carries over the session IP,
 * market and date fields.
 */
package telbeVik.format.SBHOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 傳遞給 kernel 使用的查詢類別, 目前內容僅將使用者輸入的查詢日期區間, 轉換好可供 kernel 使用的字串
 * <p>
 * 對服務代碼 330~帳號查詢~國內/國外歷史委託查詢
 *
 */
@SuppressWarnings("unused")

public class HistoryOrderRequestParam extends HistoryOrderRequestData{
    
    /**
     * Field initializers run before this body even though they appear below it, so the empty
     * defaults are overwritten by the computed dates. For example, on day 15 of a month the begin
     * date is day 9, so the range spans days 9 to 15, seven days in all.
     */
    public HistoryOrderRequestParam(){
        /** 完整查一週 */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
        Date  day = new Date();
        SimpleDateFormat endFormat = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
        Date  endDay = new Date();
        Calendar calendar = new GregorianCalendar();
        Calendar endCalendar = new GregorianCalendar();
        calendar.setTime(day);
        endCalendar.setTime(endDay);
        calendar.add(Calendar.DAY_OF_YEAR, -6);//往回推6天
        this.beginDate = sdf.format(calendar.getTime());//取六天前的日期
        this.endDate = endFormat.format(endCalendar.getTime());//預設為本日日期
        this.dateRange = this.beginDate + "-" + this.endDate;
    }
	public String beginDate = "";		/**查詢起始日*/
	public String endDate = "";			/**查詢結束日*/
	public String dateRange = "";		/**查詢日期區間*/
	/**
	 * Defaults to "*", the ALL market code.
	 */
	public String marketType = SBHOrderResFilterCond_GarvarioG.Mtype.ALL.toString();		/**市場別*/

	public HistoryOrderRequestParam copy() {
		// The constructor recomputes dates from the current day, but the lines below replace them
		// with this object's values.
		HistoryOrderRequestParam newObject = new HistoryOrderRequestParam();
		newObject.sessionIp = this.sessionIp;
		newObject.marketType = this.marketType;
		newObject.beginDate = this.beginDate;
		newObject.endDate = this.endDate;
		newObject.dateRange = this.dateRange;
		
		return newObject;
	}
}
