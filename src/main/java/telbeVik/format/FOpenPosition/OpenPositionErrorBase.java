/*
 * Return type of parseResponse; like the disconnect base, it reports a fixed placeholder
 * disconnect code.
 */
package telbeVik.format.FOpenPosition;

import telbeVik.status.LinkStatus;

public abstract class OpenPositionErrorBase extends LinkStatus
{
    @Override
    protected String getDisconnectErrorCode() { return "DisConnectErrorCodeMustOverWriteInSubProject"; }
}
