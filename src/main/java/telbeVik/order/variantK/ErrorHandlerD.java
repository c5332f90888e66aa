/*
 * LinkStatus subclass that returns a fixed text as its disconnect error code.
 */
package telbeVik.order.variantK;

import telbeVik.status.LinkStatus;

public abstract class ErrorHandlerD extends LinkStatus{
	
	@Override
	protected String getDisconnectErrorCode() {
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
	
}
