package telbeVik.format.StockBasicInfomation;

/**
 * Credit/debit fields of a stock basic-information reply, as the order screens read them.
 */
public enum SCreditDebitInfoResEnumType_Garvario {
	crqty,
	dbqty,
	Creditratio,
	Debitratio,
	crsedt,
	lrdt,
	dtqty,
	dtflgbuy,
	dtflgsell,
	dtflgbuyName,
	dtflgsellName,
	offsetableName,
	itypeName,
	crynName,
	dbynName,
}
