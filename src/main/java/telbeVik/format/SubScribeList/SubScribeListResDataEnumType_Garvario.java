package telbeVik.format.SubScribeList;

/**
 * FormatPrice, Sheet, IsSheet and FormatAPrice are computed when read, and vSetData ignores them.
 */
public enum SubScribeListResDataEnumType_Garvario {
    Stock,		//股票代碼
    Stocknm,	//股票名稱
    Price,		//股票價格
    FormatPrice,//股票價格
    Qty,		//股票股數
    Sheet,      //模擬股票張數
    Preamt,     //申請保證金
    IsuQty,		//股票申購股數
    IsSheet,    //模擬股票申請張數
    StartDate,	//申購開始日
    EndDate,	//申購結束日
    yPrice,     //參考價
    DrawDate,	//抽籤日
    DebitDate,	//扣款日
    RefundDate,	//退款日
    CDate,		//上市日期
    MType,		//上市別
    MTypeText,  //上市別文字
    StockStatus,//申購狀態
    CanApply,   //可申購
    APrice,	    //均價
    FormatAPrice//均價
}
