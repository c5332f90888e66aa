/*
 * Base for withdrawal apply requests. It fixes the request code at 5719 and leaves the message
 * type, function code, XML building and reply parsing to subclasses. Unlike the query base, its
 * XML builder also takes the user's certificate data so the request can carry a signature.
 */
package telbeVik.format.FWithdrawalApply;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class WithdrawalApplyReqBase extends MessageBuilderBase {
	public abstract short getMessageType();
	public final int getRequestCode() {
		return 5719;
	}

	/**
	 * WithdrawalApplyRequest casts the third argument to SBUnrealizedGainsRequestParam and
	 * certResBase to UserCertRes_Garvario.
	 */
	public abstract String buildRequestXml(AccountData accountData, UserCertBase certResBase, 
			WithdrawalApplyParams applyParams);
	public abstract String getFunctionCode();
	public abstract WithdrawalApplyResBase parseResponse(String strMsg);	
}
