/*
 * Base for withdrawal results, with a placeholder disconnect code that subclasses override.
 */
package telbeVik.format.SBWithdrawalApply;

public abstract class WithdrawalApplyResultBase extends telbeVik.status.LinkStatus {

    @Override
    protected String getDisconnectErrorCode() {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }

}
