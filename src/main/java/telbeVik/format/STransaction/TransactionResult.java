package telbeVik.format.STransaction;

import telbeVik.status.LinkStatus;

/**
 * Subprojects must override getDisconnectCode, because the base value is only a placeholder text.
 */
public abstract class TransactionResult extends LinkStatus {
	@Override
	protected String getDisconnectCode() {
		//客製做需要複寫此方法
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
}
