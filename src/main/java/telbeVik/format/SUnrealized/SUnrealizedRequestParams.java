package telbeVik.format.SUnrealized;

/**
 * Caller data for an unrealized gains (230) query: sourceIp goes out as sip and idNo as idno.
 */
public abstract class SUnrealizedRequestParams {
    public String sourceIp = "";
    public String idNo = "";
}
