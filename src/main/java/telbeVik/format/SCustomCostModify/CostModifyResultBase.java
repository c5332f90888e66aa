/*
 * Base result type whose default disconnect code is a placeholder string that subclasses replace.
 */
package telbeVik.format.SCustomCostModify;

import telbeVik.status.LinkStatus;

public abstract class CostModifyResultBase extends LinkStatus {

	/**
	 * 取得中斷連線之電文代碼,<b>各子專案須覆寫執行</b>
	 */
	@Override
	protected String getDisconnectErrorCode() {
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
	
}
