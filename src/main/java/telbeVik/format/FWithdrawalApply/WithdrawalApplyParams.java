/*
 * Common input for a withdrawal apply request: the source IP and the ID number, held as public
 * fields.
 */
package telbeVik.format.FWithdrawalApply;

public class WithdrawalApplyParams {
	public String sourceIp;
	public String idNo;
}
