package telbeVik.format.STransaction;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * Every transaction query goes to port 5603 with function code "129" and request type -127.
 * Subclasses build the XML and parse the reply.
 */
public abstract class TransactionRequest extends MessageBuilderBase {
	@Override
	public int getServerPort() {
		return 5603;
	}

	@Override
	public String getFunctionCode() {
		return "129";
	}

	@Override
	public abstract String buildRequestXml(AccountData account, RequestParams params);

	@Override
	public short getRequestType() {
		return (short) -127;
	}

	@Override
	public abstract TransactionResult parseResponse(String xml);
}
