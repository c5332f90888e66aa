/*
 * Gives the user info query type code 0xEE and function code 238, matching the fcode that
 * buildRequest writes.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.request.MessageBuilderBase;

public abstract class UserInfoQueryBase extends MessageBuilderBase{

	public byte getTypeCode(){
		return (byte) 0xEE;
	}
	
	public abstract String buildRequest(UserInfoRequestBase requestData);
	
	public String getFunctionCode(){
		return "238";
	}
	
	public abstract UserInfoResponseBase parseResponse(String data);
}
