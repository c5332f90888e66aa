package telbeVik.format.SUnrealized;

/**
 * Caller data for an unrealized gains total (233) query: sourceIp goes out as sip and idNo as idno.
 */
public abstract class SUnrealizedByteRequestParams {
    public String sourceIp = "";
    public String idNo = "";
}
