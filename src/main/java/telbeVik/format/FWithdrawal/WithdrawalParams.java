/*
 * Common input for withdrawal requests: the source IP and the ID number, held as public fields.
 */
package telbeVik.format.FWithdrawal;

public class WithdrawalParams {
	public String sourceIp;
	public String idNo;
}
