/*
 * Returns a fixed marker as the disconnect code; AlertStockResult overrides this with a check on
 * the received code.
 */
package telbeVik.format.SAlertStock;

import telbeVik.status.LinkStatus;

public abstract class AlertStockResultBase extends LinkStatus {
	@Override
	protected String getDisconnectErrorCode() {
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
}
