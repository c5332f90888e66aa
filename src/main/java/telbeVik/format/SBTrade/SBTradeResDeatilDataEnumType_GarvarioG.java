package telbeVik.format.SBTrade;

/**
 * Keys for one trade record in an SBTrade reply. The parser maps each reply tag to one constant,
 * and the names do not always match the tags: st_date fills StData and o_status_msg fills
 * OStausMsg. The shown parser never fills StkSrcOrStk.
 */
public enum SBTradeResDeatilDataEnumType_GarvarioG {

    TsData, // 委託日
    TSeq, // 交易序號
    MType, // 市場別
    MTypeTXT, // 市場別文字
    Cseq, // 客戶帳號
    CkNo, // 出金證號
    Status, // 狀態
    ORltMsg, // 委託狀態
    ONo, // 委託書號
    Stk, // 股票代號
    StkSrc, // 股票別
    StkSrcOrStk, // 股票別customize
    StkNm, // 股票名稱
    OOrign, // 資料來源
    TType, // 交易別
    EType, // 成交類別
    OCdt, // 委託種類(限價/市價/OCO)
    Bs, // 買/賣代號
    BSTXT, // 買賣別
    OOrgQty, // 委託股數
    OPrice, //  委託價格
    DelQty, // 市場刪單股數
    AftQty, // 委託更改股數 
    // 成交部份
    StQty, // 成交股數(分母為委託股數)
    StNyQty, // 累積成交股數
    StPrice, // 成交單價
    StAvgPrice, // 成交平均單價
    StAmt, // 成交金額
    StData, // 成交日
    StTime, // 成交時間
    MTSeq, // 原委託書號
    ODate, // 委託日期
    OTime, // 委託時間
    TData, // 交易日期
    TTime, // 交易時間
    ErrCode, // 錯誤代碼
    Pcond, // 委託狀態代號
    OType, // 委託/成交/市場刪單
    OStatus, // 委託狀態(同ORltMsg)
    OStausMsg, // 狀態訊息
    Tax, // 交易稅
    Fee, // 交易費用
    NetAmt, // 淨收金額
    // 庫存部份
    Share, // 現有庫存,股票或已申購股數
    IpodrFlag, // 申購狀態
    IpodrNo, // 申購書號
    CdFlag, // 近期成交
    Curr, // 幣別代號
    CurrTXT, // 幣別
    SettleCurr,// 交割幣別代號
    SettleCurrTXT, // 交割幣別
    Sales, //	中文營業員代號
    SettleDate, // 交割日
    OtherFee, //	其他費用
    SettleNetAmt, // 交割淨收付金額
}
