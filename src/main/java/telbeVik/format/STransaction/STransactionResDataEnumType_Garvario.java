/*
 * Names each deal field DealInfo stores or derives; StocknmWithID and StocknmWithOutNewLine are
 * only read, derived from other fields.
 */
package telbeVik.format.STransaction;

public enum STransactionResDataEnumType_Garvario {
	Bhno,
	MType,
	Account,
	ChkNo,
	Status,
	QerRMsg,
	DSeq,
	NetSeq,
	NetNo,
	Stock,
	Stocknm,
	StocknmWithID,
	StocknmWithOutNewLine,
	TType,
	EType,
	BSType,
	TQty,
	Price,
	CQty,
	MQty,
	MPrice,
	TseNo,
	IDate,
	ITime,
	TDate,
	TTime,
	PCond,
	StatusTxt,
	mtime,
	mdate,
	origin,
	basket,
	RifType
}
