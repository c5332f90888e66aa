package telbeVik.format.STransaction;

/**
 * Base of the trade-query filters: sourceIp goes out as sip and idNo as idno in the request header.
 */
public abstract class RequestParams {
	public String sourceIp;
	public String idNo;
}
