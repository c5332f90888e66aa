package telbeVik.format.SBHTransaction;

import telbeVik.status.LinkStatus;

/**
 * Subclasses are expected to override getDisconnectCode; otherwise this placeholder string is
 * reported.
 */
public abstract class TransactionResultBase extends LinkStatus {
    @Override
    protected String getDisconnectCode() {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
