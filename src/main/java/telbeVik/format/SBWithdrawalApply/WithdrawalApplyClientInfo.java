/*
 * Carries idno and clientIp, which buildRequest copies into the withdrawal request.
 */
package telbeVik.format.SBWithdrawalApply;

public class WithdrawalApplyClientInfo {
    public String idno;
    public String clientIp;
}
