/*
 * Sets the contract for the account balance exchange. Subclasses build the request and parse the
 * reply, while the final getServiceId keeps the service id fixed.
 */
package telbeVik.format.SAccountBalance;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class AccountBalanceTransaction extends MessageBuilderBase {
	public final int getServiceId() {
		return 5633;
	}
	
	public abstract short getMessageType();
	
	public abstract String buildRequest(AccountData accountData, AccountBalanceInput input);

	public abstract String getFunctionCode();

	public abstract AccountBalanceResultBase parseResponse(String xmlText);
}
