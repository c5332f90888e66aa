/*
 * Base request data holding the caller's ID number and client IP.
 */
package telbeVik.format.SBWithdrawal;

public class RequestInfo {
	// fcode: 354
	public String idNo;
	public String clientIp;
}
