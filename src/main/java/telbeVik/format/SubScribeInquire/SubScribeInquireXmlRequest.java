/*
 * Builds the subscription-order inquiry XML from account data and the caller's
 * SubScribeInquireParam, and parses replies by delegating to SubScribeInquireResponseParser. The
 * message is a request_header followed by a request_body, both wrapped in root.
 */
package telbeVik.format.SubScribeInquire;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * XML操作檔
 *
 */
public class SubScribeInquireXmlRequest extends SubScribeInquireRequest {
	
	/**
	 * 發行者代號
	 */
	private String getCompanyCode() {
		return "F648";
	}

	@Override
	public String buildRequestXml(AccountData account, InquireInfo type) {
		
		// type must be a SubScribeInquireParam, or this cast throws ClassCastException.
		SubScribeInquireParam subInfoParam = (SubScribeInquireParam)type;
		String functioncode = xmlElement("functioncode", getFunctionCode()); // 電文代號
		String xmlType =xmlElement("xmltype", "apply_stock_orders");
		String bhnoHeader = xmlElement("bhno" , account.uiGetCompany());// 券商
		String cseq = xmlElement("cseq", account.uiGetActno()); // 使用者帳號
		String sno = xmlElement("sno" , MessageBuilderBase.generateOrderNo());//交易編號
		String sid = xmlElement("sid","STX01");
		String sip =  xmlElement("sip" , subInfoParam.sipAddress);
		// Header fields are concatenated in a fixed order: functioncode, xmltype, bhno, cseq, sno,
		// sid, sip.
		String functionheader = xmlElement("request_header", functioncode+xmlType+bhnoHeader+cseq+sno+sid+sip);
		
		String id_body = xmlElement("idno", subInfoParam.idNo);//身份證or org no
		String comp = xmlElement("comp", getCompanyCode());//發行商
		// The same uiGetCompany value fills bhno in both the header and the body.
		String bhno = xmlElement("bhno", account.uiGetCompany());//分行
		// q_way, bdate and edate are always sent with empty content.
		String q_way = xmlElement("q_way", "");//查詢方式
		String bdate = xmlElement("bdate", "");//申購起日
		String edate = xmlElement("edate", ""); //申購迄日
		String bodyElement =id_body+comp+bhno+q_way+bdate+edate;
		String body = xmlElement("request_body", bodyElement);
		String xmlString = functionheader + body;
		return xmlElement("root", xmlString);
	}

	@Override
	public InquireResult parseResponse(String XmlMessage) {
		// The parser does its work inside its constructor, so getResult can be called straight
		// away.
		SubScribeInquireResponseParser parser = new SubScribeInquireResponseParser(XmlMessage);
		return parser.getResult();
	}

}
