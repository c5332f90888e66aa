package telbeVik.format.SOrder;

/**
 * Base of the order-query filters: ip goes out as sip and idNo as idno in the request header.
 */
public abstract class QueryCondition {
    public String ip;
    public String idNo;
}
