package telbeVik.format.SBTransaction;

/**
 * Header keys of a query response. TradeQueryResult.setErrorValue keeps only ErrCode and ErrMsg
 * and ignores the others.
 */
public enum SBTransactionResEnumType_GarvarioG {
	
	XmlType,
	Bhno, //-分公司
	Account, //-帳號
	ErrCode, //-回應碼
	ErrMsg //-錯誤訊息
	};
