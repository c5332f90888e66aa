package telbeVik.format.SBHOrder;

/**
 * 對服務代碼 330~帳號查詢~國內/國外歷史委託查詢, 回應瞝 &lt;orderhis> 之內容定義
  */
public enum SBHOrderResEnumType_GarvarioG {
	/**
	 * Fields of the <orderhis> part of the service 330 response. ErrCode and Errormsg hold the
	 * header error code and message.
	 */
	xmltype,
	
	/**
	 * 客戶證券資金帳號分公司別
	 */
	Bhno, Account,
	
	/**
	 * 相當於 &lt;errorcode>
	 */
	ErrCode,
	
	/**
	 * 相當於 &lt;errormsg>
	 */
	Errormsg
}
