/*
 * Top-level response fields that ResponseParser passes to DealListResult.setField.
 */
package telbeVik.format.STransaction;

public enum STransactionResEnumType_Garvario {
	XmlType,
	Bhno,
	Account,
	ErrCode,
	ErrMsg
}
