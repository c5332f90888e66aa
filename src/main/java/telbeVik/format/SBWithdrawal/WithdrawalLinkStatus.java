/*
 * Withdrawal status base; its disconnect code is a fixed marker that WithdrawalResult overrides.
 */
package telbeVik.format.SBWithdrawal;

import telbeVik.status.LinkStatus;

public abstract class WithdrawalLinkStatus extends LinkStatus {
	@Override
	protected String getDisconnectErrorCode() {
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
}
