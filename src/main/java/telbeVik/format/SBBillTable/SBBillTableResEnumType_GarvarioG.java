/*
 * Keys for the header fields of a bill table response and for appending rows.
 */
package telbeVik.format.SBBillTable;

/**
 * 帳單
 * */
public enum SBBillTableResEnumType_GarvarioG {
    Bhno,
    Account,
    RespTime,
    IdNo,
    SNo,
    fee,
    tax,
    add_data,
    errormsg,
    errorcode
}
