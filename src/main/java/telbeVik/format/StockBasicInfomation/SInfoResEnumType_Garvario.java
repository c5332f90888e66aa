/*
 * Names the fields of a stock basic-information reply, one constant per field, with no data or
 * behaviour of its own.
 */
package telbeVik.format.StockBasicInfomation;

/**
 * Fields of a stock basic-information reply.
 */
public enum SInfoResEnumType_Garvario {
	StockName,
	StockdTrade,
	StockId,
	TPrice,
	BPrice,
	CPrice,
	Share,
	Creditratio,
	Debitratio,
	CreditBalance,
	DebitBalance,
	CandebitSell,
	Warnning,
	TMark,
	WMark,
	RMark,
	UMark,
	FPrice,
	DTrade,
	MType,
	StockdTradeName,
	DTradeName,
	CandebitSellName,
}
