/*
 * copy returns a new instance holding the same errorCode, errorMsg and idNo, separate from the
 * parser's working object.
 */
package telbeVik.format.UserPasswordCenter;

public class UnlockResponse extends UnlockResponseBase{
	 
	String errorCode = "";
	String errorMsg = "";
	
	UnlockResponse copy(){
		UnlockResponse response = new UnlockResponse();
		response.errorCode = errorCode;
		response.errorMsg = errorMsg;
		response.idNo = idNo;
		return response;
	}
}
