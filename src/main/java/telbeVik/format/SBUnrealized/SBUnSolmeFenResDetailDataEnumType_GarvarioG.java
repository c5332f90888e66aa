package telbeVik.format.SBUnrealized;

/**
 * Column keys for one detail row. setDetail ignores keys it has no field for, and toCell returns
 * null for keys it does not render.
 */
public enum SBUnSolmeFenResDetailDataEnumType_GarvarioG{
    Stock,
    StkSrc,
    StkSrcOrStk,
    Stocknm,        // 商品名稱
    StocknmWithID,  // 編號+商品名稱
    TradeType,
    mType,		   // 市場
    mTypeTXT,		   // 市場文字
    TradePrice,		   // 成交價格
    TodayQty,		   // 今成交
    YesTodayQty,	   // 昨成交
    LastPrice,		   // 最後成交價
    Cost,                // 成本
    OrdNo,			   // 委託書號
    pl_ratio,		   // 報酬率
    tdate, 
    unit,
    Detail_Data,
    Curr,
    CurrTXT,		   // 原幣別文字
    CsCnQty,           // 今庫存
    RCnQty,            // 昨庫存
    YCnSqty,           // 今沖銷
    OBCnQty,           // 買進未沖銷
    OSCnQtyOOO,        // 賣出未沖銷
    MBCnQty,           // 申請買進數量
    MSCnQty,           // 申請賣出數量
    Marketvalue,       // 市值
    Ratio,		   // 損益
    Profit,		   // 損益
    RatioTEXT,		   // 損益率
    RtQty,             // 零股下單
    IntRatio;
}
