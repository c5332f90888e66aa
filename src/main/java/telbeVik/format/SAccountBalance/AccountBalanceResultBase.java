/*
 * Returns a fixed marker as the disconnect code; AccountBalanceResult overrides this with a real
 * check.
 */
package telbeVik.format.SAccountBalance;

import telbeVik.status.LinkStatus;

public abstract class AccountBalanceResultBase extends LinkStatus {
	@Override
	protected String getDisconnectErrorCode() {
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
}
