/*
 * Query parameters for a transaction-detail request, adding stock code, date window and market to
 * the inherited client IP and ID number. The constructor fills defaults so a fresh query asks for
 * every stock in every market over the last seven days, and copy carries a query's values onto a
 * new object.
 */
package telbeVik.format.SBHTransaction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TransactionQuery extends QueryParams{

    /**
     * 股票代號或成分股代碼
     */
    public String stockCode;

    /**
     * 委託日-起
     */
    public String startDate;

    /**
     * 委託日-迄
     */
    public String endDate;

    /**
     * 區間
     */
    public String dateRange;

    /**
     * 市場別 * 全部 | H 香港 | U 美國 | J 日本
     */
    public String market;

    public TransactionQuery(){

        stockCode = "*";
        startDate = "";
        endDate = "";
        dateRange="";
        market = SBHTransactionResFilterCond_GarvarioG.Mtype.ALL.toString();
        // The window spans seven calendar days counting today: the start moves back
        // intervalDays-1, that is 6 days, and both ends are formatted as yyyyMMdd in the default
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
        Date systemEndDate = new Date();
        Date systemStartDate = new Date();
        Calendar startCal = new GregorianCalendar();
        Calendar endCal = new GregorianCalendar();
        startCal.setTime(systemEndDate);
        endCal.setTime(systemStartDate);
        int intervalDays= 7;
        startCal.add(Calendar.DAY_OF_YEAR,-(intervalDays-1));
        startDate = format.format(startCal.getTime());
        endDate = format.format(endCal.getTime());
        // dateRange joins the two dates with a hyphen; it is built once here and does not follow
        // later changes to startDate or endDate.
        dateRange = startDate+"-"+endDate;
    }

    /**
     * Starts from a fresh query and then overwrites its defaults, so the copy keeps the source's
     * dates rather than today's window.
     */
    public TransactionQuery copy()    {
        TransactionQuery transactionQuery = new TransactionQuery();

        transactionQuery.clientIp = clientIp;
        transactionQuery.market = market;
        transactionQuery.startDate = startDate;
        transactionQuery.endDate = endDate;
        transactionQuery.dateRange = dateRange;
        transactionQuery.stockCode = stockCode;
        return transactionQuery;
    }
}
