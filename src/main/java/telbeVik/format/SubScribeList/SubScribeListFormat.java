/*
 * Fixes the subscription-list message identifiers: transaction code 5639, service code 135 and
 * function code "135". Subclasses supply request building and reply parsing.
 */
package telbeVik.format.SubScribeList;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class SubScribeListFormat extends MessageBuilderBase{
	
	public int getTrCode() {
		return 5639;
	}
	
	public short getServiceCode() {
		return 135;
	}
	
	public abstract String buildRequest(AccountData account, SubScribeListRequest r);
	public String getFunctionCode() {
        return "135";
    }
	public abstract SubScribeListResponseBase parseResponse(String msg);
}
