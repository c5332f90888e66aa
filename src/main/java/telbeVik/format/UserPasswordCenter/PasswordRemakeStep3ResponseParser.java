/*
 * Collects errorcode, errormsg and idno from a step 3 XML reply into a
 * PasswordRemakeStep3Response. It uses the same reset, isAccepted and onEndElement callbacks as
 * the step 2 parser. getResult returns the working object directly and returns null if reset has
 * not run.
 */
package telbeVik.format.UserPasswordCenter;

import java.util.ArrayList;

import telbeVik.xml.XmlDocumentParser;

public class PasswordRemakeStep3ResponseParser extends XmlDocumentParser{
	private PasswordRemakeStep3Response response = null;
	private ArrayList<String> validKeys = new ArrayList<String>();
	
	public PasswordRemakeStep3ResponseParser(){
		validKeys.add("errorcode");
		validKeys.add("errormsg");
		validKeys.add("idno");
	}

	@Override
	public Object getResult() {
		return response;
	}

	@Override
	protected void reset() {
		response = new PasswordRemakeStep3Response();
	}

	@Override
	protected boolean isAccepted(String qname) {
		return validKeys.contains(qname);
	}

	/**
	 * Any other element name is ignored, and repeated elements keep the last value.
	 */
	@Override
	protected void onEndElement(String qname, String content) {
		
		if(qname.equals("errorcode")){
			response.setResponseField(UserPasswordRemakeStep3ResEnumType_Garvario.errorcode, content);
		}else if(qname.equals("errormsg")){
			response.setResponseField(UserPasswordRemakeStep3ResEnumType_Garvario.errormsg, content);
		}else if(qname.equals("idno")){
			response.setResponseField(UserPasswordRemakeStep3ResEnumType_Garvario.idno, content);
		}
	}
}
