/*
 * Gives margin responses a fixed disconnect code string and leaves other status behaviour to
 * subclasses.
 */
package telbeVik.format.FMargin;

import telbeVik.status.LinkStatus;

public abstract class MarginResponseBase extends LinkStatus {
    @Override
    protected String getDisconnectErrorCode()
    {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
