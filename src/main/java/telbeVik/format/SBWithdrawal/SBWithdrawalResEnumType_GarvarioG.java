/*
 * Keys for values read from a withdrawal response's header block.
 */
package telbeVik.format.SBWithdrawal;

public enum SBWithdrawalResEnumType_GarvarioG {
	XmlType,
	Bhno,
	Account,
	ErrCode,
	ErrMsg,
	BhnoAccount
}
