package telbeVik.format.SBTrade;

/**
 * Keys for the reply head and its record list. SBTradeResult.setField keeps only add_data,
 * errormsg and errorcode, and accepts and drops the rest.
 */
public enum SBTradeResEnumType_GarvarioG {
    Bhno, // 分行代號
    Account, // 客戶帳號
    RespTime, // 回應時間
    IdNo, // 統編
    SNo, // 序號
    add_data, // 附加資料(詳細資料)
    errormsg, // 錯誤訊息
    errorcode, // 錯誤代碼
}
