/*
 * Pins the withdrawal service to id 354 and function id 5937 through final getters, leaving
 * request building and response parsing to subclasses such as WithdrawalProtocolImpl.
 */
package telbeVik.format.SBWithdrawal;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class WithdrawalProtocol extends MessageBuilderBase {
	public final short getServiceId() {
		return 354;
	}

	public final String getServiceIdText() {
		return String.valueOf(getServiceId());
	}

	public final int getFuncId() {
		return 5937;
	}

	public abstract WithdrawalLinkStatus parseResponse(String xml);
	public abstract String buildRequest(AccountData account, RequestInfo requestInfo);
}
