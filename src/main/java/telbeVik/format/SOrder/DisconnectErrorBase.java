/*
 * Base type for parsed order replies; getDisconnectErrorCode returns a fixed marker string until a
 * subclass overrides it.
 */
package telbeVik.format.SOrder;

import telbeVik.status.LinkStatus;

public abstract class DisconnectErrorBase extends LinkStatus {
    @Override
    protected String getDisconnectErrorCode() {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
