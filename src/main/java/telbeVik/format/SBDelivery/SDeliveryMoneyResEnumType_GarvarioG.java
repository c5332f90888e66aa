package telbeVik.format.SBDelivery;

/**
 * 
 * <p>
 * 對服務代碼 334~單一交易查詢~待交款資料查詢, 回應瞝 &lt;day_settles> 之內容 定義
 */
public enum SDeliveryMoneyResEnumType_GarvarioG {

	/**
	 * 客戶證券資金帳號分公司別
	 */
	bhno,

	/**
	 * 客戶證券資金帳號帳號
	 */
	cseq,

	/**
	 * 錯誤代碼
	 */
	errorcode,

	/**
	 * 錯誤訊息
	 */
	errormsg,

	/**
	 * 匯率
	 */
	rate,

	/**
	 * 多筆交款資料
	 */
	adddata,

	/**
	 * 回應時間
	 */
	RespTime,

	/**
	 * 交易人員身分證字號
	 */
	IdNo,

	/**
	 * 文件流水號
	 */
	SNo
}
