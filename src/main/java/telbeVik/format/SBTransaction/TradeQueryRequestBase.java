/*
 * Caller identity; buildRequest puts idNo and clientIp into the request header.
 */
package telbeVik.format.SBTransaction;

public abstract class TradeQueryRequestBase {

    public String idNo;
    public String clientIp;

}
