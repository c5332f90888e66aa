/*
 * Builds the XML request for function code 240 and parses its reply through
 * PasswordRemakeStep3ResponseParser. The header layout matches the other requests. The body holds
 * only the id number, type and verify password. Unlike step 2, it takes no certificate and carries
 * no signed plaintext.
 */
package telbeVik.format.UserPasswordCenter;

public class PasswordRemakeStep3Request extends PasswordRemakeStep3RequestBase {

	@Override
	public String buildRequest(PasswordRemakeStep3RequestDataBase requestData) {
		
		// The cast throws ClassCastException for any other subclass of the data base type.
		PasswordRemakeStep3RequestData ReData = (PasswordRemakeStep3RequestData) requestData;
		
		//region 公版格式 request_header
		String headerFcode = xmlElement("fcode", "240");
		String headerSip = xmlElement("sip", ReData.sip);
		String headerSid = xmlElement("sid", "M");
		String headerComp = xmlElement("comp", "");
		String headerBhno = xmlElement("bhno", "");
		String headerCseq = xmlElement("cseq", "");
		String headerSno = xmlElement("sno", generateOrderNo());
		String requestHeader = xmlElement("request_header", headerFcode+ headerSip+ headerSid+ headerComp+ headerBhno+ headerCseq+ headerSno);
		//endregion
		
		String idno = xmlElement("idno", ReData.idNo);
		String type = xmlElement("type", ReData.type);
		String verifypassword = xmlElement("verifypassword", ReData.verifyPassword);
		
		// Body order is idno, type, verifypassword, following this concatenation.
		String requestBody = idno + type + verifypassword;
			
		return	xmlElement("root", requestHeader + xmlElement("request_body", requestBody));
	}

	@Override
	public PasswordRemakeStep3ResponseBase parseResponse(String data) {
		
		PasswordRemakeStep3ResponseParser parser = new PasswordRemakeStep3ResponseParser();
		parser.parse(data);
		return (PasswordRemakeStep3ResponseBase) parser.getResult();
	}
}
