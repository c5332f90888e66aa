package telbeVik.format.SBDelivery;

/**
 * 對服務代碼 334~單一交易查詢~待交款資料查詢, 回應瞝 &lt;day_settles> &lt;detail> 之內容 定義
 * <p>
 */
public enum SDeliveryMoneyResDetailDataEnumType_GarvarioG {

	/**
	 * 交割日期
	 */
	PayDate,

	/**
	 * 應交款金額
	 */
	PayAmt,

	/**
	 * 幣別代碼
	 */
	Curr,

	/**
	 * 幣別
	 */
	CurrTXT,

	/**
	 * 換算台幣金額
	 */
	PayAmtNtd,

	/**
	 * 交割日期顯示
	 */
	PayDateTEXT
}
