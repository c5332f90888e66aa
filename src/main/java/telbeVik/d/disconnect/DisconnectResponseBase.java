/*
 * Gives LinkStatus a fixed disconnect error code string; a subclass can override
 * getDisconnectErrorCode to return its own.
 */
package telbeVik.d.disconnect;

import telbeVik.status.LinkStatus;

public abstract class DisconnectResponseBase extends LinkStatus {

    @Override
    protected String getDisconnectErrorCode() { return "DisConnectErrorCodeMustOverWriteInSubProject"; }
}
