/*
 * Keys for response-head values that the parser passes to WithdrawalResult.setError.
 */
package telbeVik.format.CysaLia;

public enum CysaLiaResEnumType_GarvarioG {
    XmlType,
    Bhno,
    Account,
    ErrCode,
    ErrMsg,
    BhnoAccount,
}
