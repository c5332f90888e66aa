/*
 * Gives the unlock message type code 0xED and function code 237, which match the fcode that
 * buildRequest writes.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserCert.UserCertBase;

public abstract class UnlockRequestBase extends MessageBuilderBase{

	public byte getTypeCode(){
		return (byte) 0xED;
	}
	
	public abstract String buildRequest(UserCertBase uiCert, UnlockRequestDataBase uiRequestData);
	
	public String getFunctionCode(){
		return "237";
	}
	
	public abstract UnlockResponseBase parseResponse(String data);
}
