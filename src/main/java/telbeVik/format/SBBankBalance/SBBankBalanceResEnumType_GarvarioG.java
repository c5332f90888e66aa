package telbeVik.format.SBBankBalance;

/**
 * Response header fields. BankBalanceResult keeps only ErrCode and Errormsg.
 */
public enum SBBankBalanceResEnumType_GarvarioG {
    ErrCode,//錯誤代號
    Errormsg,//錯誤訊息
    Account,//帳號
    Bhno,//分行代號
    Idno,//身分證字號
    SNo,
    RespTime,//回報時間
}
