/*
 * Gives the step 2 password remake message type code 0xEF and function code 239. It declares the
 * build and parse methods that a concrete builder supplies.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserCert.UserCertBase;

public abstract class PasswordRemakeStep2RequestBase extends MessageBuilderBase {

	public byte getTypeCode(){
		return (byte) 0xEF;
	}
	
	public abstract String buildRequest(UserCertBase uiCert, PasswordRemakeStep2RequestDataBase requestData);
	
	public String getFunctionCode(){
		return "239";
	}
	
	public abstract PasswordRemakeStep2ResponseBase parseResponse(String data);
}
