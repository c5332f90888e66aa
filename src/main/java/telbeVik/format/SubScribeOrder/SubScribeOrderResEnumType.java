/*
 * Names the nine subscription-order reply fields that setField and getField address.
 */
package telbeVik.format.SubScribeOrder;

public enum SubScribeOrderResEnumType
{
FCode,
Tseq,
Netseq,
ErrCode,
Msg,
Bhno,
Account,
Netno,
Sno
}
