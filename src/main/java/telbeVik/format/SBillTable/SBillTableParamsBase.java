package telbeVik.format.SBillTable;

/**
 * Caller data for a bill-table query: clientIp goes out as sip and idNo as idno.
 */
public abstract class SBillTableParamsBase
{
	public String clientIp = "";
	public String idNo = "";
}
