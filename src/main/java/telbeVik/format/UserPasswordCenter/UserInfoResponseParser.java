/*
 * Reads errorcode, errormsg, flag, tel, ctel, email and idno from a user info reply into a
 * UserInfoResponse. reset creates that response, isAccepted filters names against validKeys, and
 * onEndElement stores each value. getResult returns a copy.
 */
package telbeVik.format.UserPasswordCenter;

import java.util.ArrayList;

import telbeVik.xml.XmlDocumentParser;

public class UserInfoResponseParser extends XmlDocumentParser{
	
	
	private UserInfoResponse response;
	private ArrayList<String> validKeys = new ArrayList<String>();
	
	public UserInfoResponseParser(){
		validKeys.add("errorcode");
		validKeys.add("errormsg");
		validKeys.add("flag");
		validKeys.add("tel");
		validKeys.add("ctel");
		validKeys.add("email");
		validKeys.add("idno");
	}
	
	/**
	 * response is null until reset runs, so calling this first throws NullPointerException.
	 */
	@Override
	public Object getResult() {
		return response.copy();
	}

	@Override
	protected void reset() {
		response = new UserInfoResponse();
	}

	@Override
	protected boolean isAccepted(String qname) {
		return validKeys.contains(qname);
	}

	/**
	 * Each accepted name maps to one field, and a repeated element overwrites the earlier value.
	 */
	@Override
	protected void onEndElement(String qname, String content) {
		if(qname.equals("errorcode")){
			response.errorCode = content;
		}else if(qname.equals("errormsg")){
			response.errorMsg = content;
		}else if(qname.equals("flag")){
			response.flag = content;
		}else if(qname.equals("tel")){
			response.tel = content;
		}else if(qname.equals("ctel")){
			response.ctel = content;
		}else if(qname.equals("email")){
			response.email = content;
		}else if(qname.equals("idno")){
			response.idNo = content;
		}
	}
}
