/*
 * Abstract inventory request format that fixes command id 5605, subcode -123 and function code
 * 133, leaving subclasses to build the request string and to parse the response into a result.
 */
package telbeVik.format.SInventory;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class InventoryFormat extends MessageBuilderBase
{
	public int getCommandId() {
		return 5605;
	}

	public short getSubcode() {
		return -123;
	}


	public abstract String buildRequest(AccountData accountData, InventoryRequest requestData);
	
	public String getFunctionCode(){ return "133";}

	public abstract BaseInventoryResult parseResponse(String responseXml);
}
