/*
 * Default disconnect code for withdrawal query replies; WithdrawalRes overrides it.
 */
package telbeVik.format.FWithdrawal;

import telbeVik.status.LinkStatus;

public abstract class WithdrawalResBase extends LinkStatus {
	@Override
	protected String getDisconnectErrorCode() {
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
}
