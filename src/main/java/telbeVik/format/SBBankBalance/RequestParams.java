/*
 * Holds inputs copied into the request header as the idno and sip elements.
 */
package telbeVik.format.SBBankBalance;

public abstract class RequestParams {
    /**
     * 身分證字號
     */
    public String idno;
    public String sip;
}
