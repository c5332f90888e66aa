/*
 * Collects errorcode, errormsg, expiredate and idno from a step 2 XML reply into a
 * PasswordRemakeStep2Response. The XmlDocumentParser base drives the callbacks: reset creates a
 * new response, isAccepted filters element names against validKeys, and onEndElement routes each
 * element's text to setResponseField. getResult returns the working object itself, not a copy.
 */
package telbeVik.format.UserPasswordCenter;

import java.util.ArrayList;

import telbeVik.xml.XmlDocumentParser;

public class PasswordRemakeStep2ResponseParser extends XmlDocumentParser{
	/**
	 * Stays null until reset runs, so getResult returns null before then.
	 */
	private PasswordRemakeStep2Response response = null;
	private ArrayList<String> validKeys = new ArrayList<String>();
	
	public PasswordRemakeStep2ResponseParser(){
		validKeys.add("errorcode");
		validKeys.add("errormsg");
		validKeys.add("expiredate");
		validKeys.add("idno");
	}

	@Override
	public Object getResult() {
		return response;
	}

	@Override
	protected void reset() {
		response = new PasswordRemakeStep2Response();
	}

	@Override
	protected boolean isAccepted(String qname) {
		return validKeys.contains(qname);
	}

	/**
	 * Names outside this chain are ignored, and a repeated element overwrites the earlier value.
	 */
	@Override
	protected void onEndElement(String qname, String content) {
		
		if(qname.equals("errorcode")){
			response.setResponseField(UserPasswordRemakeStep2ResEnumType_Garvario.errorcode, content);
		}else if(qname.equals("errormsg")){
			response.setResponseField(UserPasswordRemakeStep2ResEnumType_Garvario.errormsg, content);
		}else if(qname.equals("expiredate")){
			response.setResponseField(UserPasswordRemakeStep2ResEnumType_Garvario.expiredate, content);
		}else if(qname.equals("idno")){
			response.setResponseField(UserPasswordRemakeStep2ResEnumType_Garvario.idno, content);
		}
	}
}
