package telbeVik.format.SBWithdrawalApply;

/**
 * One withdrawal application as WithdrawalApplyFormat sends it: type, date (today when empty),
 * amount, currency, the withdrawal's sequence and the web id.
 */
public class SBUnrealizedGainsRequestParam extends WithdrawalApplyClientInfo {
    public String wdType = "";
    public String wdDate = "";
    public String wdAmt = "";
    public String currency = "";
    public String tSeq = "";
    public String webId = "";
    public String currencyText = "";
}
