/*
 * Supplies a placeholder disconnect code that subclasses, CustomCostResponse included, replace.
 */
package telbeVik.format.SCustomCost;

import telbeVik.status.LinkStatus;

public abstract class DisconnectResult extends LinkStatus {
    @Override
    protected String getDisconnectErrorCode() {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
