/*
 * Abstract LinkStatus result for order replies; subclasses override the placeholder disconnect
 * error code.
 */
package telbeVik.format.SBOrder;

import telbeVik.status.LinkStatus;

public abstract class SBOrderDisconnectErrorBase extends LinkStatus {
    @Override
    protected String getDisconnectErrorCode() { return "DisConnectErrorCodeMustOverWriteInSubProject"; }
}
