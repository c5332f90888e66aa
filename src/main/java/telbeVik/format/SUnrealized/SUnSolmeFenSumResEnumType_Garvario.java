package telbeVik.format.SUnrealized;

/**
 * Same keys as SUnSolmeFenResEnumType_Garvario except Basket. SUnrealizedGainsResult methods
 * take the other enum type, so these keys can't be passed to them.
 */
public enum SUnSolmeFenSumResEnumType_Garvario {
        Bhno,                    //分行代號
        Account,                    //帳號
        CostALL,             //成本合計
        CostUSD,
        CostCNY,
        FinanceALL,
        FinanceUSD,
        FinanceCNY,
        MarketvalueALL,           //市值合計
        MarketvalueUSD,
        MarketvalueCNY,
        ProfitALL,            //總損益
        ProfitUSD,
        ProfitCNY,
        RatioALL,  //總損益比
        RatioUSD,
        RatioCNY,
        InterestALL,          //今日未收息
        InterestUSD,
        InterestCNY,
        ErrorCode,              //錯誤代碼
        ErrorMsg,               //錯誤內容
        DetailData,
        AddData,
}
