/*
 * Header fields that ResponseParser reads into a TransactionResult.
 */
package telbeVik.format.SBHTransaction;

public enum SBHTransactionResEnumType_GarvarioG {
  XmlType,
  Bhno,
  Account,
  ErrCode,
  ErrMsg;
}
