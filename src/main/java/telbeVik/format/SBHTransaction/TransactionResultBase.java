package telbeVik.format.SBHTransaction;

import telbeVik.status.LinkStatus;

/**
 * Subclasses are expected to override getDisconnectErrorCode; otherwise this placeholder string is
 * reported.
 */
public abstract class TransactionResultBase extends LinkStatus {
    @Override
    protected String getDisconnectErrorCode() {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
