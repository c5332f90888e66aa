/*
 * Maps the four fields of a withdrawal apply reply to their XML tag names.
 * WithdrawalApplyResParser looks up element names through convertToType, and WithdrawalApplyRes
 * uses the constants as map keys.
 */
package telbeVik.format.FWithdrawalApply;

public enum FWithdrawalApplyResEnumType_Garvario {
	ErrCode("errorcode"), 
	ErrMsg("errormsg"),	
	Actno("actno"),
    Company("company");
	
	private final String m_strValue;
	
	//建構子
	private FWithdrawalApplyResEnumType_Garvario(String strValue)
	{
		m_strValue = strValue;
	}
	
	/**
	 * Returns null for any name not listed, and the parser then drops that tag.
	 */
	public static FWithdrawalApplyResEnumType_Garvario convertToType(String strValue)
	{
		FWithdrawalApplyResEnumType_Garvario[] enums = values();
		for (FWithdrawalApplyResEnumType_Garvario types : enums)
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
