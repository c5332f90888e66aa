/*
 * Holds the bill table query filters. The filter defaults come from the
 * SBillTableResFilterCond_Garvario enums: dukd normal is "1", dutp this_month is "2", ttype is
 * all, bs allType is "0", and currency is "TWD".
 */
package telbeVik.format.SBillTable;

public class SBillTableRequestParams extends SBillTableParamsBase
{
	public String stock = "";					//股票代碼
	public String bdate = "";                   //查詢開始日期
	public String edate = "";                   //查詢結束日期
	public String dukd = SBillTableResFilterCond_Garvario.dukd.normal.toString();            //是否為客戶保留搬券
	public String dutp = SBillTableResFilterCond_Garvario.dutp.this_month.toString();            //查詢月份
	public String ttype = SBillTableResFilterCond_Garvario.ttype.all.toString();            //交易類別(0:現股 1:融資 2:融券)
	public String bs = SBillTableResFilterCond_Garvario.BSTypes.allType.toString();              //買賣別(1:買 2:賣)
	public String currency= "TWD";
	/**
	 * Builds a new instance and copies each field declared here plus the inherited clientIp;
	 * Strings are immutable, so the copy and the source change independently afterwards.
	 */
	public SBillTableRequestParams copy()
	{
		SBillTableRequestParams sParams = new SBillTableRequestParams();

		sParams.bdate = this.bdate;
		sParams.bs = this.bs;
		sParams.dukd = this.dukd;
		sParams.edate = this.edate;
		sParams.clientIp = this.clientIp;
		sParams.dutp = this.dutp;
		sParams.stock = this.stock;
		sParams.ttype = this.ttype;
		sParams.currency= this.currency;
		return sParams;
	}
}
