/*
 * Base for transaction results; the disconnect error code is a fixed marker string unless a
 * subclass overrides getDisconnectErrorCode.
 */
package telbeVik.format.FTransaction;

import telbeVik.status.LinkStatus;

public abstract class TransactionResultBase extends LinkStatus
{
    @Override
    protected String getDisconnectErrorCode()
    {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }

}
