/*
 * Supplies LinkStatus with a fixed disconnect error code string, which subclasses can override.
 */
package telbeVik.format.SBillTable;

import telbeVik.status.LinkStatus;

public abstract class SBillTableErrorBase extends LinkStatus
{
    @Override
    protected String getDisconnectErrorCode() {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
