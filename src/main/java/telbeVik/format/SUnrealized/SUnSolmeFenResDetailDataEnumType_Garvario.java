package telbeVik.format.SUnrealized;

/**
 * Column keys for one detail row. SUnrealizedGainsDetailRow handles each key in getCellValue and
 * setCellValue, so a new key needs cases in both.
 */
public enum SUnSolmeFenResDetailDataEnumType_Garvario {

    Stock,                      // 商品代碼
    Stocknm,                    // 股票名稱
    StocknmWithID,            // 代碼+名稱
    TradeType,                  // 交易別
    mType,                      // 市場別
    TradePrice,                 // 交易單價
    TodayQty,                   // 今日交易量
    TodayQtyNumber,
    YesTodayQty,                // 昨日交易量
    LastPrice,                  // 幣別(USD/TWD)+現價
    Marketvalue,                // 市值
    Cost,                       // 成本
    OrdNo,                      // 訂單編號
    Profit,                     // 損益
    pl_ratio,                   // 損益比
    tdate,
    SeqNo,
    Detail_Data,
    Basket,
    Currency
}
