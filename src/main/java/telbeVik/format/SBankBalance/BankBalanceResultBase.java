/*
 * Base for bank balance results, with a placeholder disconnect code for subclasses to override.
 */
package telbeVik.format.SBankBalance;

public abstract class BankBalanceResultBase extends telbeVik.status.LinkStatus {

    @Override
    protected String getDisconnectErrorCode() {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }

}
