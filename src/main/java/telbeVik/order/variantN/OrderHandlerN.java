/*
 * Abstract request builder for RequestParamsN. Subclasses supply only the sub-code text and the
 * request string, since the other two methods are final.
 */
package telbeVik.order.variantN;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class OrderHandlerN extends MessageBuilderBase{

	public final int getErrorNumber() {
		throw null;
	}

	public abstract String getSubCodeText();
	
	public final short getSubCode(){
		throw null;	
	}
	
	public abstract String buildRequest(AccountData accountData, RequestParamsN tradeUserOrderRequest);
	
}
