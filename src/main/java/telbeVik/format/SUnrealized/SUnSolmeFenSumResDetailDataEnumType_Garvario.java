package telbeVik.format.SUnrealized;

/**
 * Same columns as SUnSolmeFenResDetailDataEnumType_Garvario plus TradeDate and AQty, but
 * without tdate, SeqNo, Basket or TodayQtyNumber. SUnrealizedGainsDetailRow only accepts the other
 * enum.
 */
public enum SUnSolmeFenSumResDetailDataEnumType_Garvario {

        Stock,                      // 商品代碼
        Stocknm,                    // 股票名稱
        StocknmWithID,              // 代碼+名稱
        TradeDate,                  // 交易日
        TradeType,                  // 交易別
        mType,                      // 市場別
        TradePrice,                 // 交易單價
        TodayQty,                   // 今日交易量
        AQty,                       // 可平倉量
        YesTodayQty,                // 昨日交易量
        LastPrice,                  // 幣別(USD/TWD)+現價
        Marketvalue,                // 市值
        Cost,                       // 成本
        OrdNo,                      // 委託書號
        Profit,                     // 損益
        pl_ratio,                   // 損益比
        Detail_Data,
        Currency
}
