package telbeVik.format.SDelivery;

/**
 * 交割資訊應回覆欄位
 */
public enum SDeliveryMoneyResEnumType_Garvario {
	/** 客戶代碼 */
	bhno,//<bhno>
	/** 客戶下單代碼 */
	cseq,//<cseq>
	/** 回覆錯誤代碼(表示代表成功) */
	errorcode,//<errorcode>
	/** 回應錯誤訊息 用來顯示錯誤訊息 */
	errormsg,//<errormsg>
	/** 轉換匯率 */
	rate,//<rate>
	/** 正向明細 */
	adddata,//<adddata>
}
