/*
 * Base for SB transaction results; TradeQueryResult overrides getDisconnectErrorCode below.
 */
package telbeVik.format.SBTransaction;

import telbeVik.status.LinkStatus;

public abstract class SBTransactionResult extends LinkStatus {
    @Override
    protected String getDisconnectErrorCode() {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
