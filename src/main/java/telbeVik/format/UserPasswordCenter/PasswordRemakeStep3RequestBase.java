/*
 * Gives the step 3 message type code 0xF0 and function code 240, which match the fcode literal
 * that buildRequest writes.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.request.MessageBuilderBase;

public abstract class PasswordRemakeStep3RequestBase extends MessageBuilderBase{
	public byte getTypeCode(){
		return (byte) 0xF0;
	}
	
	public abstract String buildRequest(PasswordRemakeStep3RequestDataBase uiRequestData);
	
	public String getFunctionCode(){
		return "240";
	}
	
	public abstract PasswordRemakeStep3ResponseBase parseResponse(String data);
}
