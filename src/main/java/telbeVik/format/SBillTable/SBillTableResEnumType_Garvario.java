package telbeVik.format.SBillTable;

/**
 * Keys for response fields outside the detail rows, such as totals, limits, and the error message
 * and code.
 */
public enum SBillTableResEnumType_Garvario
{
	//分公司代碼
	Bhno,

	//客戶帳號
	Account,

	//客戶淨收布
	Income,

	Cost,

	Netamt,

	//總報酬
	fee,
	//總交易稅
	tax,
	//總收進股款
	crmv_sum,
	//總付出股款
	dbmv_sum,
	//總延期息
	dnant_sum,

	//搬券限額
	dblimit,

	//存券限額
	crlimit,

	//總交割款
	gtamt_sum,

	//總收進款
	cramt_sum,

	//總付出款
	dbamt_sum,

	//遠期匯率
	accmrate,

	/*T - 交割金額
	Yes - 交割金額是否有符號
	N - 淨收付金額*/
	settlement_t,
	settlement_yes,
	settlement_net,

	/* Reserved for future use */
	add_data,

	errormsg,
	errorcode
	;
}
