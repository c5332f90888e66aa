/*
 * Fixes the bill table query to function code 86, given as a short or as text, and to port 5609.
 * Subclasses build the request string from account and filter data and parse the reply into an
 * SBillTableErrorBase.
 */
package telbeVik.format.SBillTable;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class SBillTableRequestBase extends MessageBuilderBase
{
	// function code of the bill table query
	public short getFunctionCode()
	{
		return 86;
	}

	public String getFunctionCodeText()
	{
		return String.valueOf(86);
	}

	public int getPort()
	{
		return 5609;
	}

	public abstract SBillTableErrorBase parseResponse(String sResponse);

	public abstract String buildRequest(AccountData sAccountData, SBillTableParamsBase sStockChooseList);
}
