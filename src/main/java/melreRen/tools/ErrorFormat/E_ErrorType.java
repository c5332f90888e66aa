/*
 * Lists the error and warning kinds used in the app, each carrying a code string that toString
 * returns. Codes are not unique. "030005" appears twice, "40", "42" and "1" are shared by several
 * constants, and some timeout entries have an empty code. Code text alone therefore cannot
 * identify a constant; ErrorMessageFormatter switches on the constant itself and uses the string
 * only for display.
 */
package melreRen.tools.ErrorFormat;

/*
 *  Description : Error Type 的定義
 */
public enum E_ErrorType {
    //GwManager Error
    WARN_CATE_GWMB("0"),//MB的錯誤
    /**
     * Shares the code "1" with WARN_ML_Stock_SSRQ, WARN_F1NET_LOGIN_Error and
     * WARN_F1NET_CONNECT_StockRelatedWarrant.
     */
    WARN_CATE_GWMB_TimeOut("1"),
    WARN_CATE_GWSGTP("2"),
    WARN_GW_Certificate_SoonExpire("020C01"),
    WARN_GW_Certificate_DataAbnormal("020C02"),
    
    // Timeout Error
    WARN_CATE_GWTimeOut("03"),
    /**
     * An empty code makes combineMessage produce text ending in " ()", with nothing inside the
     * parentheses.
     */
    WARN_GWTimeOut_PwRemake_Step1_Req(""),//無正確號碼重設密碼無回應
    WARN_GWTimeOut_PwRemake_Step2_Res(""),//回應身分驗證碼發送失敗，請重試
    WARN_GWTimeOut_PwRemake_Step3_Res(""),//回應無正確號碼重設密碼失敗
    WARN_GWTimeOut_PwUnlock_Req(""),//帳號密碼解鎖無回應
    WARN_GWTimeOut_SInventoryRes("030003"),//證券查庫存無回應
    WARN_GWTimeOut_FInventoryRes("030004"),//期貨查庫存無回應
    WARN_GWTimeOut_SBInventoryRes(""),//複委託股票交割無回應
    /**
     * The login and non-login commit timeouts both carry "030005", so the displayed code does not
     * tell them apart.
     */
    WARN_GWTimeOut_CloudPortfolioCommit_Login("030005"),
    WARN_GWTimeOut_CloudPortfolioCommit("030005"),//委託指令發送無回應
    WARN_GWTimeOut_CloudPortfolioRes_Login("030006"),
    WARN_GWTimeOut_CloudPortfolioRes(""),//下單指令無回應
    WARN_GWTimeOut_Disconnect_With_MOB("030008"),
    WARN_GWTimeOut_FWithdrawal("030010"),//期貨提領無回應
    WARN_GWTimeOut_FWithdrawal_Apply("030011"),//期貨提領電文送出，申請電文逾時
    WARN_GWTimeOut_PWNewRemake_Step2(""),
    
    //Client : 400001 - 4000XX
    WARN_APPCHECK_LoginID_Empty("400001"),//請輸入登入帳號
    WARN_APPCHECK_LoginPW_Empty("400002"),//請輸入登入密碼
    WARN_APPCHECK_LoginReceiveOthersAcc("401003"),//系統繁忙，請至我要下單重試
    WARN_APPCHECK_UncheckAgree("400004"),//尚未勾選同意聲明事項
    WARN_APPCHECK_TrialPhoneLength("400005"),//請輸入十碼行動電話號碼
    WARN_APPCHECK_Verification_empty("400006"),//請輸入密碼重置密碼
    /**
     * Same code "40" as the next constant and WARN_CATE_APPCheck. ErrorMessageFormatter still maps
     * this constant and the next one to different messages.
     */
    WARN_APPCHECK_Certificate_Invalid("40"),//憲證無效,元件驗證
    WARN_APPCHECK_Certificate_Check_Fail("40"),//憲證無效,RSA驗證
    WARN_APPCHECK_Certificate_CheckAbnormal("40000C"),// 憲證檢查異常
    WARN_APPCHECK_Certificate_DateError("40000E"),//憲證到期
    
    WARN_APPCHECK_ChangePW_Empty("40000F"),//請輸入密碼
    WARN_APPCHECK_ChangePW_Error_Length("400010"),//密碼長度至少6位
    WARN_APPCHECK_ChangePW_Error_Same("400011"),//與舊密碼相同
    
    WARN_APPCHECK_Environment_NoSDcard("400012"),//No SDCard
    WARN_APPCHECK_Environment_NoNetwork("400013"),//No Network
    WARN_APPCHECK_Environment_OldVerson("400014"),//Old Version
    
    // App Check Error
    WARN_APPCHECK_AccountError("402013"),// 尚未開放帳號操作
    WARN_APPCHECK_Filter_Beginday_GreaterThan_Endday("402009"),//日期區間錯誤：起始日不可大於截止日
    WARN_APPCHECK_Filter_DateRange("402010"),//查詢結果超過允許筆數上限，請重新輸入查詢條件
    WARN_APPCHECK_Filter_Over92Days("402011"),//查詢日期範圍超過92天
    
    WARN_APPCHECK_ModifyInvaild("402012"),//有效改量/刪除數不足
    
    WARN_APPCHECK_FWithdrawal_EmptyValue("402006"),
    WARN_APPCHECK_FWithdrawal_WrongValue("402007"),
    WARN_APPCHECK_FWithdrawal_InvaildValue("402008"),
    
    WARN_APPCHECK_CloudPortfolioCommitRes_SymbolError("402014"),//CloudPortfolioCommitRes，查詢商品錯誤，不進行電文查詢
    WARN_APPCHECK_CloudPortfolioRes_SymbolError("402015"),//CloudPortfolioRes，查詢商品錯誤，不進行電文查詢
    
    WARN_APPCHECK_CertTask_LoadFail(""),//載入CertTask失敗
    WARN_APPCHECK_Portfolio_InterfaceRecycled("403001"),//當沖輪詢被停止
    
    // App Check Error
    WARN_APPERROR_Context_Null("42"),//Context null

    //FDC Error
    WARN_CATE_FDC("10"),
    WARN_CATE_ML("11"),
    WARN_CATE_iWow("12"),
    WARN_CATE_Garvario("13"),

    // F1NET
    WARN_CATE_F1Net("20"),
    WARN_CATE_F1Net_TimeOut("21"),

    // Cert Error
    WARN_CATE_Cert("30"),
    WARN_CATE_SSO("31"),

    // App Check Error
    WARN_CATE_APPCheck("40"),
    WARN_CATE_APPCheck_Eeception("41"),
    WARN_CATE_APPCheck_Error("42"),
    
    WARN_FDC_ETF_Error("5"),
    WARN_FDC_Stock_Business_Error("6"),
    WARN_FDC_Stock_News_Error("7"),
    WARN_FDC_Stock_SSRQ_Error("8"),
    WARN_FDC_Stock_Dividend_Error("9"),
    
    /**
     * One more constant with the code "1".
     */
    WARN_ML_Stock_SSRQ("1"),

    // F1NET Login Error
    WARN_F1NET_LOGIN_NotActivated("108"),
    WARN_F1NET_LOGIN_AccDisable("109"),
    WARN_F1NET_LOGIN_AccDisConnect("110"),
    WARN_F1NET_LOGIN_AccInvalid("111"),
    WARN_F1NET_LOGIN_PWInvalid("112"),
    WARN_F1NET_LOGIN_AccExpired("113"),
    WARN_F1NET_LOGIN_Multiple("114"),
    WARN_F1NET_LOGIN_WrongProduct("115"),
    WARN_F1NET_LOGINE_DBERROR("116"),
    WARN_F1NET_LOGIN_ACCUnusual("117"),
    WARN_F1NET_LOGIN_AccConnectLimit("118"),
    WARN_F1NET_LOGIN_Error("1"),

    // F1NET Connection Error
    WARN_F1NET_CONNECT_AccMaturity("201"),
    WARN_F1NET_CONNECT_Disconnect("202"),
    WARN_F1NET_CONNECT_Multiple("203"),
    WARN_F1NET_CONNECT_Error("2"),

    WARN_F1NET_CONNECT_StockRelatedWarrant("1");

    /**
     * The code string shown to users; fixed per constant by the constructor.
     */
    private final String strValue;

    /**
     * Stores the code given in each constant's declaration.
     */
    private E_ErrorType(String strValue) {
        this.strValue = strValue;
    }

    /**
     * Returns the code rather than the constant name, so string concatenation and String.format
     * show for example "402011". The name is still available through name().
     */
    @Override
    public String toString() {
        return this.strValue;
    }
}
