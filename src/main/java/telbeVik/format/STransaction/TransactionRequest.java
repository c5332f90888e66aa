/*
 * Shared settings for transaction requests: port 5603, function code "129" and request type -127.
 * Subclasses build the request XML and parse the reply.
 */
package telbeVik.format.STransaction;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class TransactionRequest extends MessageBuilderBase {
	public int getServerPort() {
		return 5603;
	}

	public String getFunctionCode() {
		return "129";
	}

	public abstract String buildRequestXml(AccountData account, RequestParams params);

	public short getRequestType() {
		return -127;
	}

	public abstract TransactionResult parseResponse(String xml);
}
