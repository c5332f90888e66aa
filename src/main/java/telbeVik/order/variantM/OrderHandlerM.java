/*
 * Abstract request builder for RequestParamsM. Subclasses supply the sub-code text, a short
 * sub-code and the request string built from account data.
 */
package telbeVik.order.variantM;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class OrderHandlerM extends MessageBuilderBase{

	public final int getErrorNumber() {
		throw null;
	}

	public abstract String getSubCodeText();
	
	public abstract short getSubCode();

	public abstract String buildRequest(AccountData accountData, RequestParamsM tradeUserOrderRequest);

	
	
}
