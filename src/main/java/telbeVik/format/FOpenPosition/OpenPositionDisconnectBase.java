/*
 * Base for open-position link states that returns a fixed placeholder string as the disconnect
 * code, for subclasses to override.
 */
package telbeVik.format.FOpenPosition;

import telbeVik.status.LinkStatus;

public abstract class OpenPositionDisconnectBase extends LinkStatus
{
    @Override
    protected String getDisconnectErrorCode() { return "DisConnectErrorCodeMustOverWriteInSubProject"; }
}
