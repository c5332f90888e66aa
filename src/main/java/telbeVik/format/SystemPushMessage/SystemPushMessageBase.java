/*
 * Base for push-message parsers. execute parses the XML through the inherited parser, then casts
 * whatever getResult returns to QuoteState.
 */
package telbeVik.format.SystemPushMessage;

import telbeVik.xml.XmlDocumentParser;

public abstract class SystemPushMessageBase extends XmlDocumentParser {
	
	public final int getCommandId(){
		return 5552;
	}
	
	public String getServiceCode() {
		return "121";
	}
	
	public final QuoteState execute(String xmlString) {
		parse(xmlString);
		return (QuoteState)getResult();
	}
	
}
