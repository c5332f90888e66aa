package telbeVik.format.SAccountBalance;

/**
 * Top-level response fields that AccountBalanceResult.setField switches on.
 */
public enum SAccountBalanceResEnumType_Garvario {
	errorcode,
	errormsg,
	comp,//company
	bhno,//branchno
	cseq,//account
	add_data//add data
}
