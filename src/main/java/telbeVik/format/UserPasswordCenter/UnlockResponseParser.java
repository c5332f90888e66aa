/*
 * Reads errorcode, errormsg and idno from an unlock reply straight into UnlockResponse fields.
 * getResult returns a copy of that object.
 */
package telbeVik.format.UserPasswordCenter;

import java.util.ArrayList;

import telbeVik.xml.XmlDocumentParser;

class UnlockResponseParser extends XmlDocumentParser {
	private UnlockResponse response;
	private ArrayList<String> validKeys = new ArrayList<String>();
	
	public UnlockResponseParser(){
		validKeys.add("errorcode");
		validKeys.add("errormsg");
		validKeys.add("idno");
	}
	
	/**
	 * Throws NullPointerException if reset has not created response yet.
	 */
	@Override
	public Object getResult() {
		return response.copy();
	}

	@Override
	protected void reset() {
		response = new UnlockResponse();
	}

	@Override
	protected boolean isAccepted(String qname) {
		return validKeys.contains(qname);
	}

	@Override
	protected void onEndElement(String qname, String content) {
		if(qname.equals("errorcode")){
			response.errorCode = content;
		}else if(qname.equals("errormsg")){
			response.errorMsg = content;
		}else if(qname.equals("idno")){
			response.idNo = content;
		}
	}
}
