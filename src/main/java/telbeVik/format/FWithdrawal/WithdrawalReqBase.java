/*
 * Base for withdrawal query requests. It fixes the request code at 5717 and leaves the message
 * type, function code, XML building and reply parsing to subclasses; WithdrawalQueryRequest
 * supplies message 54.
 */
package telbeVik.format.FWithdrawal;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class WithdrawalReqBase extends MessageBuilderBase {
	public abstract short getMessageType();
	public final int getRequestCode() {
		return 5717;
	}

	public abstract String buildRequestXml(AccountData accountData, WithdrawalParams withdrawalData);
	public abstract String getFunctionCode();
	public abstract WithdrawalResBase parseResponse(String strMsg);	
}
