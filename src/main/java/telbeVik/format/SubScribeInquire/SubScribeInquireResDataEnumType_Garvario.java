/*
 * Field keys for one subscription record. FormatPrice, Sheet, IsSheet and FormatAPrice are
 * computed by getData and ignored by vSetData.
 */
package telbeVik.format.SubScribeInquire;

/**
 * 查詢申購回應中每筆資料的欄位
 *
 */
public	enum SubScribeInquireResDataEnumType_Garvario {
	Stock,
	CName,
	Price,
	FormatPrice,
	OPrice,
	Qty,
	Sheet,
	StartDate,
	EndDate,
	DrawDate,
	DebitDate,
	RefundDate,
	TransDate,
	CDate,
	ApplyStatus,
	DrawStatus,
	CanCancel,
	Msg,
	AppSource,
	IsuQty,
	IsSheet,
	Market,
	MarketText,
	IDate,
	APrice,
	FormatAPrice,
}
