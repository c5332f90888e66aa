/*
 * Base for bank balance responses, returning a fixed text as the disconnect error code.
 */
package telbeVik.format.SBBankBalance;

import telbeVik.status.LinkStatus;

public abstract class BankBalanceResponseBase extends LinkStatus {

    @Override
    protected String getDisconnectErrorCode() {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
