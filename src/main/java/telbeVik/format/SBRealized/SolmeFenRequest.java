/*
 * Builds the XML request for service code 340 and turns the reply text into a result through
 * SolmeFenParser. The header carries gateway, company, account and a new serial number, and the
 * body carries the date range and type taken from the query.
 */
package telbeVik.format.SBRealized;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class SolmeFenRequest extends SolmeFenService {


	/**
	 * info must be a SolmeFenQuery, or the cast throws. The result is root, holding req_head
	 * followed by req_body. Child elements appear in the order they are concatenated.
	 */
	private String buildRequestXml(AccountData act, RequestInfo info, String apiName) {
	
		SolmeFenQuery query = (SolmeFenQuery) info;
	
		String 		f_code 			= ""
				,	gw_type 		= ""
				,	src_ip 			= ""
				,	src_id 			= ""
				,	bhno 			= ""
				,	cseq 			= ""
				,	sno 			= ""
				,	pkid 			= ""
				,	b_date			= ""
				,	e_date			= ""
				,	m_type 			= "";

		f_code 		= xmlElement("fcode" , apiName);
		gw_type 	= xmlElement("gw_type" , "B");
		// sip and idno take the header and body fields of RequestInfo as they stand.
		src_ip 		= xmlElement("sip" , info.header);
		src_id 		= xmlElement("sid" ,"i");
		bhno 		= xmlElement("bhno" , act.uiGetCompany());
		cseq 		= xmlElement("cseq" ,  act.uiGetActno());
		// A new number is drawn on each build, so two requests built from the same query differ in
		// sno.
		sno 		= xmlElement("sno" ,  MessageBuilderBase.generateOrderNo());
		pkid 		= xmlElement("idno" , info.body);

		b_date 		= xmlElement("b_date" , query.startDate);
		e_date 		= xmlElement("e_date" , query.endDate);
		m_type 		= xmlElement("m_type" , query.type);

		String reqHead	= f_code + gw_type + src_ip + src_id + bhno + cseq + sno + pkid;
		String reqBody	=  b_date + e_date + m_type;

		String requestXml 
				=	xmlElement("req_head"	, reqHead)
				+	xmlElement("req_body"	, reqBody)
				;
		requestXml = xmlElement("root", requestXml);

		return (requestXml);
	}

	@Override
	public short getServiceCode() {
		// The service code and the API name are both 340, and buildRequest passes the same value
		// as fcode.
		return 340;
	}

	@Override
	public String buildRequest(AccountData act, RequestInfo info) {
		return (buildRequestXml(act, info, "340"));
	}

	@Override
	public String getApiName() {
		return "340";
	}

	@Override
	public GainsResultBase createResult(String script) {
		// The reply is parsed during construction, and any parse failure gives an empty response
		// rather than an exception.
		return new SolmeFenParser(script).getResponse();

	}
}
