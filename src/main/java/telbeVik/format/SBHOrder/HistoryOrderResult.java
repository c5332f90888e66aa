/*
 * Common base for service 330 results; it only supplies a placeholder disconnect code for
 * subclasses to override.
 */
package telbeVik.format.SBHOrder;

import telbeVik.status.LinkStatus;

/**
 * 查詢歷史委託結果
 * 
 */
public abstract class HistoryOrderResult extends LinkStatus {

	@Override
	protected String getDisconnectErrorCode() {
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
}
