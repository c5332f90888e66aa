/*
 * Column keys for one bill row, used both to store parsed values in setField and to fetch display
 * cells in toCell.
 */
package telbeVik.format.SBBillTable;

/**
 * 帳單
 * */
public enum SBBillTableResDetailDataEnumType_GarvarioG {
    Bhno,
    Cseq,
    Stk,
    StkSrc,
    StkSrcOrStkID,
    StkNm,
    MType,
    MTypeTXT,
    StkType,
    MPrice,
    StDate,
    CnSqty,
    BhnoNm,
    MV,
    Cost,
    Profit,
    Ratio,
    Curr,
    CurrTXT,
    Rate,
    RateDate,
    RealCost,
    RealProfit,
    RealRatio,
    CustoDian,
    RatioTEXT
}
