/*
 * Keys for the sixteen detail fields that RealizedDetailData stores and renders.
 */
package telbeVik.format.SBRealized;

public enum SBSolmeFenResDetailDataEnumType_Garvario {
    StDate,
    ONo,
    Stk,
    StkSrc,
    StkNm,
    StQty,
    StPrice,
    Cost,
    Income,
    MType,
    Profit,
    Ratio,
    Bs,
    Curr,
    SettleCurr,
    Rate,
}
