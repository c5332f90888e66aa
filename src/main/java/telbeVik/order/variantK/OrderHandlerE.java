/*
 * Abstract request builder that works from account data and a RequestParamsE. Subclasses supply
 * the sub-code text, a byte sub-code and the request string.
 */
package telbeVik.order.variantK;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class OrderHandlerE extends MessageBuilderBase{


	public final int getErrorNumber() {
		throw null;
	}

	public abstract String getSubCodeText();
	
	public abstract byte getSubCode();
	
	public abstract String buildRequest(AccountData accountData, RequestParamsE tradeUserOrderRequest);

	
	
}
