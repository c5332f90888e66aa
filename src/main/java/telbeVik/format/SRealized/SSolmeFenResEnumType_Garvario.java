package telbeVik.format.SRealized;

/**
 * Summary fields of a realized-gains reply; AddData carries one SolmeFenDetail.
 */
public enum SSolmeFenResEnumType_Garvario {
	Bhno,
	Account,
	TradeVol,
	pl_ratio,
	pl_ratioUSD,
	pl_ratioCNY,
	Profit,
	ProfitUSD,
	ProfitCNY,
	Cost,
	CostUSD,
	CostCNY,
	Income,
	IncomeUSD,
	IncomeCNY,
	ErrorCode,
	Errormsg,
	Sno,
	AddData,
}
