/*
 * Placeholder disconnect error code, overridden by the concrete response.
 */
package telbeVik.format.SMaintenanceRatio;

import telbeVik.status.LinkStatus;

public abstract class SMaintenanceRatioResponseBase extends LinkStatus {

	@Override
	protected String getDisconnectErrorCode(){
		return "DisConnectErrorCodeMustOverWriteInSubProject";
	}

}
