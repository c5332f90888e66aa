/*
 * Request data adding the currency sent in req_body, "*" unless set.
 */
package telbeVik.format.SBWithdrawal;

public class WithdrawalRequestInfo extends RequestInfo {
	public String currency = "*";
}
