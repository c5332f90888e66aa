package telbeVik.format.SRealized;

/**
 * Fields of one realized-gains detail record.
 */
public enum SSolmeFenResDetailDataEnumType_Garvario {
	BuyDate,
	SellDate,
	ItemDate,
	TradeType,
	Stock,
	Stocknm,
	BuyPrice,
	SellPrice,
	BuyMoney,
	SellMoney,
	Profit,
	TradeQty,
	pl_ratio,
	MType,
	Basket,
	Currency,
}
