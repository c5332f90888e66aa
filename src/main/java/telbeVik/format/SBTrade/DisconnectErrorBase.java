/*
 * Supplies a placeholder disconnect error code that concrete result classes override.
 */
package telbeVik.format.SBTrade;

import telbeVik.status.LinkStatus;

public abstract class DisconnectErrorBase  extends LinkStatus{
	@Override
	protected String getDisconnectErrorCode()
	{
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
}
