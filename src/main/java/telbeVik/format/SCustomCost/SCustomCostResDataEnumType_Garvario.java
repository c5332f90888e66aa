/*
 * Detail row fields that a CustomCostRecord can store and render.
 */
package telbeVik.format.SCustomCost;

public enum SCustomCostResDataEnumType_Garvario {
    MType,
    Stock,
    StockNm,
    StocknmWithID,
    TDate,
    EType,
    SeqNo,
    Price,
    AdjPrice,
    Qty,
    Amt,
    AdjAmt,
}
