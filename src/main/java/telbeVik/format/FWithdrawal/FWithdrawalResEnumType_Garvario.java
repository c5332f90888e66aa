/*
 * Maps each field of the withdrawal query reply to its XML tag name and back. The parser passes
 * element names to convertToType, and records and replies use the constants as map keys.
 */
package telbeVik.format.FWithdrawal;

public enum FWithdrawalResEnumType_Garvario {
	ErrCode("errorcode"), 
	ErrMsg("errormsg"), 
	
	Actno("actno"), 
	AccountDetail("account_detail"), //record
	BankType("banktype"),
	BankAccount("bankacc"),
	/**
	 * XML element names cannot contain a space, so no parsed element ever matches this constant.
	 * WithdrawalRecord builds its text from BankType and BankAccount instead.
	 */
	BankTypeAndAccount("No Define"),	//自訂欄位
	Currency("currency"),
	AccountType("acc_type"), 
	Amt("amt"),
	Deposit("deposit"),	//record

	Type("type"),	
	Seqno("seqno"),

	Cdtype("cdtype"),  
	Orignamt("orignamt"),
	Code("code"),  
	Closetrd("closetrd"),
	Orddt("orddt"),
	Ordtm("ordtm"),
	Querytype("querytype"),  

	Text("text");    
	
	private final String m_strValue;
	
	//建構子
	private FWithdrawalResEnumType_Garvario(String strValue)
	{
		m_strValue = strValue;
	}
	
	/**
	 * Scans every constant in turn. It returns null for an unknown or null name, and callers must
	 * handle that.
	 */
	public static FWithdrawalResEnumType_Garvario convertToType(String strValue)
	{
		FWithdrawalResEnumType_Garvario[] enums = values();
		for (FWithdrawalResEnumType_Garvario types : enums)
		{
			if (types.sgetValue().equals(strValue))
			{
				return types;
			}
		}
		
		return null;
	}
	
	public String sgetValue()
	{
		return m_strValue;
	}
}
