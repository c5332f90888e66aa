/*
 * Builds the XML user info query for function code 238 and parses its reply through
 * UserInfoResponseParser. The body sends the id number, the birthday converted from yyyyMMdd to
 * yyyy-MM-dd, and a type. No certificate or signature is involved.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;

public class UserInfoQuery extends UserInfoQueryBase{

	@Override
	public String buildRequest(UserInfoRequestBase requestData) {
		
		// The cast throws ClassCastException for other subclasses of UserInfoRequestBase.
		UserInfoRequest actRequestData = (UserInfoRequest) requestData;
		
		//region 公版格式 request_header
		String headerFcode = xmlElement("fcode", "238");
		String headerSip = xmlElement("sip", actRequestData.sip);
		String headerSid = xmlElement("sid", "M");
		String headerComp = xmlElement("comp", "");
		String headerBhno = xmlElement("bhno", "");
		String headerCseq = xmlElement("cseq", "");
		String headerSno = xmlElement("sno", generateOrderNo());
		String requestHeader = xmlElement("request_header", headerFcode+ headerSip+ headerSid+ headerComp+ headerBhno+ headerCseq+ headerSno);
		//endregion
		
		String birthday = GarvarioDefineHelper.convertDateFormat(actRequestData.birthday, "yyyyMMdd", "yyyy-MM-dd");
		// The birthday line above expects yyyyMMdd input, and the body order is idno, birthday,
		// type.
		String requestBody = xmlElement("idno", actRequestData.idNo)
			    + xmlElement("birthday", birthday)
			    + xmlElement("type", actRequestData.type);
			
		return xmlElement("root", requestHeader + xmlElement("request_body", requestBody));
	}

	@Override
	public UserInfoResponseBase parseResponse(String data) {
		UserInfoResponseParser parser = new UserInfoResponseParser();
		parser.parse(data);
		return (UserInfoResponseBase) parser.getResult();
	}
}
