package telbeVik.format.STransaction;

import telbeVik.status.LinkStatus;

/**
 * Subprojects must override getDisconnectErrorCode, because the base value is only a placeholder text.
 */
public abstract class TransactionResult extends LinkStatus {
	@Override
	protected String getDisconnectErrorCode() {
		//客製做需要複寫此方法
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
}
