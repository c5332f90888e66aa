/*
 * Abstract base for inventory query results, supplying a placeholder disconnect error code that
 * subclasses replace.
 */
package telbeVik.format.SInventory;

import telbeVik.status.LinkStatus;

public abstract class BaseInventoryResult extends LinkStatus
{	
	@Override
	protected String getDisconnectErrorCode() {
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}
}
