/*
 * Abstract request builder for RequestParamsP. Subclasses supply the sub-code text, a short
 * sub-code and the request string built from account data.
 */
package telbeVik.order.variantP;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class OrderHandlerP extends MessageBuilderBase{

	public final int getErrorNumber() {
		throw null;
	}

	public abstract String getSubCodeText();
	
	public abstract short getSubCode();

	public abstract String buildRequest(AccountData accountData, RequestParamsP tradeUserOrderRequest);

	
	
}
