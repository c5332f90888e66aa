/*
 * Base bill table response whose getDisconnectErrorCode returns a fixed string; BillTableResult
 * overrides it.
 */
package telbeVik.format.SBBillTable;

import telbeVik.status.LinkStatus;

public abstract class BillTableResponse extends LinkStatus {
    @Override
    protected String getDisconnectErrorCode() {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
