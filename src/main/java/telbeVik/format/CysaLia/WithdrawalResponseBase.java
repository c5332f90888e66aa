/*
 * Supplies a fixed disconnect error code text, which WithdrawalResult overrides.
 */
package telbeVik.format.CysaLia;

public abstract class WithdrawalResponseBase extends telbeVik.status.LinkStatus {
    @Override
    protected String getDisconnectErrorCode() { return "DisConnectErrorCodeMustOverWriteInSubProject"; }
}
