/*
 * Gives link-status results a fixed disconnect error code string that subclasses replace by
 * overriding.
 */
package telbeVik.format.SBRealized;

import telbeVik.status.LinkStatus;

public abstract class GainsResultBase extends LinkStatus {

    @Override
    protected String getDisconnectErrorCode() {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
