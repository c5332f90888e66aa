/*
 * Field keys for one withdrawal record, including two derived display formats.
 */
package telbeVik.format.SBWithdrawal;

public enum SBWithdrawalResDataEnumType_GarvarioG {
	TSeq,
	WdType,
	WdAmt,
	WdAmtFormat, 
	WdDate,
	WdDateFormat, 
	WebId,
	Curr,
	CurrTXT,
	CancelFlag,
	Status,
	StatusMsg
}
