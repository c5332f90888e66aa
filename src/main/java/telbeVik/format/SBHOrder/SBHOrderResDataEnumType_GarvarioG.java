package telbeVik.format.SBHOrder;

/**
 * 對服務代碼 330~帳號查詢~國內/國外歷史委託查詢, 回應瞝 &lt;orderhis> &lt;detail> 之內容 定義
 * 
 */
public enum SBHOrderResDataEnumType_GarvarioG {
	/**
	 * Field names for one <detail> entry of the service 330 response. MType values match the
	 * market codes in SBHOrderResFilterCond_GarvarioG.Mtype.
	 */
	TsDate, TSeq,

	/**
	 * 市場別 H:香港、U 美國、J:日本 、CHF:瑞士、NLD:荷蘭、KOR:韓國
	 */
	MType, MTypeTXT,

	/**
	 * 交易帳號
	 */
	Cseq, CkNo, Status, ORltMsg, ONo, Stk, StkSrc, StkSrcOrStk, StkNm, OOrign, OOrignTXT, TType, EType, OCdt,

	/**
	 * 買賣別 B:買進、S 賣出
	 */
	Bs, BsTXT,

	/**
	 * 下單數量
	 */
	OOrgQty,

	/**
	 * 下單目標價(元)
	 */
	OPrice,

	/**
	 * 預約刪單數量
	 */
	DelQty, AftQty, StQty, StNyQty,

	/**
	 * 成交單價
	 */
	StPrice, StAvgPrice, StAmt,

	/**
	 * 成交日期
	 */
	StDate, StTime, MTSeq, ODate, ODateFormat, OTime, OTimeFormat, TDate, TTime, ErrCode, Pcond,

	/**
	 * 委託類型 B:普通委託、C 非保障式盤中零股交易、O 盤後零股交易、G 保證式盤中零股
	 */
	OType,

	/**
	 * 委託狀態 A:未送往交易所、C 取消完成、D 已刪單、I 刪單中、R 完全成交、M 部分成交、N交易系統未申報
	 */
	OStatus, OStatusTXT, OStatusMsg, Tax, Fee, NetAmt, Share, IpodrFlag, IpodrNo, CdFlag,
	/** 交易幣別 **/
	Curr, CurrTXT,
	/** 交割幣別 **/
	SettleCurr, Salse,
	/**預約單有效天數**/
	EffQty
}
