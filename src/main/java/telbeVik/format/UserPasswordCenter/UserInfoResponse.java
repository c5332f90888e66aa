/*
 * Holds the fields of a user info reply, each defaulting to an empty string. copy duplicates every
 * one of them, including the inherited idNo, into a new instance.
 */
package telbeVik.format.UserPasswordCenter;

public class UserInfoResponse extends UserInfoResponseBase{
	
	String errorCode = "";
	String errorMsg = "";
	String flag = "";
	String tel = "";
	String ctel = "";
	String email = "";
	
	UserInfoResponse copy(){
		
		UserInfoResponse response = new UserInfoResponse();
		response.errorCode = errorCode;
		response.errorMsg = errorMsg;
		response.ctel = ctel;
		response.tel = tel;
		response.email = email;
		response.flag = flag;
		response.idNo = idNo;
		return response;
	}
}
