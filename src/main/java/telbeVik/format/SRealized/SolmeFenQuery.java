/*
 * Holds the filter strings sent with a query (stock, trade type defaulting to all, period
 * defaulting to this month, date range, and currency defaulting to TWD) and can copy itself.
 */
package telbeVik.format.SRealized;

public class SolmeFenQuery extends SolmeFenParams {

	public String stock = "", tradeType = SSolmeFenFilterCond_Garvario.ETypes.all.toString(), period = SSolmeFenFilterCond_Garvario.period.this_month.toString(),
			beginDate = "", endDate="", currency="TWD"; 

	/**
	 * Copies ip and the six filter strings into a new instance; idNo is not set and keeps whatever
	 * a fresh instance holds.
	 */
	public SolmeFenQuery copy() {

		SolmeFenQuery copiedQuery = new SolmeFenQuery();

		copiedQuery.beginDate = beginDate;
		copiedQuery.endDate = endDate;
		copiedQuery.tradeType = tradeType;
		copiedQuery.ip = ip;
		copiedQuery.period = period;
		copiedQuery.stock = stock;
		copiedQuery.currency = currency;
		
		return copiedQuery;
	}
}
