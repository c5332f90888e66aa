/*
 * Base settlement result whose default disconnect code is a placeholder for subclasses to
 * override.
 */
package telbeVik.format.SDelivery;

import telbeVik.status.LinkStatus;

/**
 * 交割資訊連線狀態管理
 */
public abstract class DeliveryResultBase extends LinkStatus {

	/**
	 * 取得中斷連線之電文代碼,<b>各子專案須覆寫執行</b>
	 */
	@Override
	protected String getDisconnectErrorCode() {
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
	
}
