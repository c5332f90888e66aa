/*
 * Caller IP and ID number, sent in the request head as sip and idno.
 */
package telbeVik.format.CysaLia;

public class WithdrawalRequestInfo {
    public String ip;
    public String idNo;
}
