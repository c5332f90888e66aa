/*
 * Names the header fields of a transaction reply: type, account, error code and message.
 */
package telbeVik.format.FTransaction;

public enum FTransactionResEnumType_Garvario
{
    XmlType,
    Account,
    ErrCode,
    ErrMsg;
}
