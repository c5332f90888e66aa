/*
 * Common base for service 334 results; it only supplies a placeholder disconnect code that
 * DeliveryQueryResult overrides.
 */
package telbeVik.format.SBDelivery;

import telbeVik.status.LinkStatus;

/**
 * 查詢交割金流服務
 */
public abstract class DeliveryResult extends LinkStatus {

	@Override
	protected String getDisconnectErrorCode() {
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}

}
