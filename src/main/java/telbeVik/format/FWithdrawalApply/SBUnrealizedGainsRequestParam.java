package telbeVik.format.FWithdrawalApply;

/**
 * One futures withdrawal application as WithdrawalApplyRequest signs and sends it.
 */
public class SBUnrealizedGainsRequestParam extends WithdrawalApplyParams {
	public String dSeq = "";
	public String ccType = "";
	public String amount = "";
	public String currency = "";
	public String bankType = "";
	public String bankAccount = "";
}
