/*
 * Carries the query values sent in a request body: a date range in yyyyMMdd form ending today, and
 * a type that defaults to "*".
 */
package telbeVik.format.SBRealized;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SolmeFenQuery extends RequestInfo {

	
	/**
	 * label has no initializer, so it stays null unless set.
	 */
	public String 	label
				,	startDate 		= ""
				,	endDate 		= ""
				,	type 			= "*";		

	public SolmeFenQuery() {
		 

		SimpleDateFormat	sdf = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
		
		Date sDate = new Date();
		Date eDate = new Date();
		
		Calendar sCal = new GregorianCalendar();
		Calendar eCal = new GregorianCalendar();
		
	
		// determine the begin and end time of query
		sCal.setTime(sDate);
		eCal.setTime(eDate);
		
		// Going back six days gives a range of seven calendar days with both ends included; if
		// today is day 10 of a month, startDate is day 4.
		sCal.add(Calendar.DAY_OF_YEAR, -(6));	
		
		startDate = sdf.format(sCal.getTime());
		endDate = sdf.format(eCal.getTime());
		String range = startDate + "-" + endDate;
	}
	
	public SolmeFenQuery copy()
	{
		// The new query's constructor first computes today's range, which the copied fields then
		// overwrite; label is not copied and stays null.
		SolmeFenQuery copy = new SolmeFenQuery();
		
		copy.startDate = startDate;
		copy.endDate = endDate;
		copy.header = header;
		copy.type = type;
		
		String range = startDate + "-" + endDate;
		
		return (copy);
	}

}
