package telbeVik.format.SBBankBalance;

/**
 * Columns of one balance row. BankAcc has no field of its own; it is built from other fields.
 */
public enum SBBankBalanceDataResEnumType_GarvarioG {
    CNm,//帳戶名稱
    BkNm,//銀行名稱
    BIdNo,//身分證字號
    BkNo,//銀行代碼
    BkBhno,//分行代碼
    Cseq,//帳號
    Bal,//餘額
    Curr,//幣別代號
    CurrTXT,//幣別
    BuyAmt,//買進金額
    SellAmt,//賣出金額
    CanUseAmt,//可用餘額
    T1Amt,//T+1交割金額 
    BankAcc,//銀行帳號
    OutAmt,
}
