/*
 * Default disconnect code for withdrawal apply replies; WithdrawalApplyRes overrides it with its
 * own check.
 */
package telbeVik.format.FWithdrawalApply;

import telbeVik.status.LinkStatus;

public abstract class WithdrawalApplyResBase extends LinkStatus {
	@Override
	protected String getDisconnectErrorCode() {
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
}
