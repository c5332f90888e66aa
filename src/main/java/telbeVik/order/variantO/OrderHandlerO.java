/*
 * Abstract request builder for RequestParamsO. Besides the sub-code text and the request string,
 * subclasses turn a string of common data into an OrderListBase.
 */
package telbeVik.order.variantO;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class OrderHandlerO extends MessageBuilderBase{
	public final int getErrorNumber() {
		throw null;
	}

	public abstract String getSubCodeText();
	
	public final short getSubCode(){
		throw null;	
	}
	
	public abstract String buildRequest(AccountData accountData, RequestParamsO tradeUserOrderRequest);

	public abstract OrderListBase createOrderList(String coomonData);
	
}
