/*
 * Request builder whose error number 5913 and sub-code 333, given both as text and as a short, are
 * final. Subclasses build the request from RequestParamsK and create an ErrorHandlerK from a
 * message.
 */
package telbeVik.order.variantK;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class OrderHandlerK extends MessageBuilderBase{


	public final int getErrorNumber() {
		return 5913;
	}

	public final String getSubCodeText() {
		
		return "333";
	}
	
	public final short getSubCode(){
		return 333;	
	}
	
	public abstract String buildRequest(AccountData accountData, RequestParamsK tradeUserOrderRequest);

	public abstract ErrorHandlerK createErrorHandler(String msg);
	
}
