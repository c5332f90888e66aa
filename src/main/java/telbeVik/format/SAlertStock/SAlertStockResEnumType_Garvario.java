/*
 * Links each response tag name to a constant. convertToType scans every constant and matches the
 * tag text exactly, so "stocknm" gives StockNm, while "StockNm" or null gives null.
 */
package telbeVik.format.SAlertStock;

public enum SAlertStockResEnumType_Garvario {
	ErrCode("errorcode"),
	ErrMsg("errormsg"),
	Bhno("bhno"),//branchno
	Cseq("cseq"),
	Stockalert("stockalert"),
	Mtype("mtype"),
	Stock("stock"),
	StockNm("stocknm"),
	Svol("svol"),
	Mvol("mvol"),
	Udate("udate");
	
	private final String m_strValue;
	SAlertStockResEnumType_Garvario(String strCode)
	{
		m_strValue = strCode ;
	}    
	public static SAlertStockResEnumType_Garvario convertToType(String key)
	{
		for( SAlertStockResEnumType_Garvario item :values())
		{
			if(item.sgetValue().equals(key))
			{
				return item;
			}
		}
		return null;
	}
	public String sgetValue()
	{
		return m_strValue;
	}
}
