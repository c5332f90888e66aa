/*
 * Keys naming each withdrawal record field; the Format variants select derived display text.
 */
package telbeVik.format.CysaLia;

public enum CysaLiaResDataEnumType_GarvarioG {
    WdAplyDate,
    WdAplyDateFormat,
    WdType,
    WdAmt,
    WdAmtFormat,
    WdDate,
    WdDateFormat,
    WdSource,
    Curr,
    CurrTXT,
    Status,
    StatusMsg,
}
