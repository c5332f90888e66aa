/*
 * Keys that the withdrawal response parser passes to WithdrawalApplyResult.setResult.
 */
package telbeVik.format.SBWithdrawalApply;

public enum SBWithdrawalApplyResEnumType_GarvarioG {
    XmlType,
    Bhno,
    Account,
    ErrCode,
    ErrMsg,
    TSeq,
    WdType,
    WdAmt
}
