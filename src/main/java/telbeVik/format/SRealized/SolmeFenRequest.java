/*
 * Turns an account and a SolmeFenQuery into a nested XML string, and on reply hands the text to
 * SolmeFenXmlParser, which fills a SolmeFenResponse while it is being constructed. The public
 * buildRequest fixes the command name "231" and delegates to the private overload, which wraps
 * each value with xmlElement.
 */
package telbeVik.format.SRealized;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * Builds the XML request for command "231" and turns the XML reply into a SolmeFenResponse.
 */
public class SolmeFenRequest extends SolmeFenRequestBase {

	// COMP Code for the User
	private String compCode() {
		// Fixed value sent as the comp element of each request header.
		return "F648";
	}

	/**
	 * requestParams must be a SolmeFenQuery, or the cast throws ClassCastException. The
	 * request has this shape: root > request_header (identity fields) + request_body (filter
	 * fields).
	 */
	private String buildRequest(AccountData account, SolmeFenParams requestParams, String commandName) {

		SolmeFenQuery solmeFenQuery = (SolmeFenQuery)requestParams;
		String tmpFunctionCode = xmlElement("functioncode", commandName);
		String tmpQueryId = xmlElement("Qtype", "realprtlos");
		String tmpIp = xmlElement("sip", requestParams.ip);
		String tmpSessionId = xmlElement("sid", "g");
		String tmpBoId = xmlElement("Invscode", "TWSE");
		String tmpBranchNo = xmlElement("bhno", account.uiGetCompany());
		String tmpAccount = xmlElement("cseq", account.uiGetActno());
		String tmpCompCode = xmlElement("comp", compCode());
		// Each call draws a new sequence number, so two requests built from the same query differ
		// in sno.
		String tmpSeqNo = xmlElement("sno", MessageBuilderBase.generateOrderNo());
		String tmpPID = xmlElement("idno", requestParams.idNo);
		String tmpStock = xmlElement("stock_symbol", solmeFenQuery.stock);
		String tmpTypeOfTrade = xmlElement("etype", solmeFenQuery.tradeType);
		String tmpBeginDate = xmlElement("bdate", solmeFenQuery.beginDate);
		String tmpEndDate = xmlElement("edate", solmeFenQuery.endDate);
		String tmpPeriod = xmlElement("period", solmeFenQuery.period); 
		String tmpCurrency = xmlElement("currency", solmeFenQuery.currency);

		// Concatenation order sets element order: ten header elements, then six body elements,
		// both inside root.
		return xmlElement("root", xmlElement("request_header",
				tmpFunctionCode + tmpQueryId + tmpIp + tmpSessionId + tmpBoId
				+ tmpBranchNo + tmpAccount + tmpCompCode + tmpSeqNo + tmpPID)
				+ xmlElement("request_body", tmpStock + tmpTypeOfTrade + tmpBeginDate + tmpEndDate + tmpPeriod+tmpCurrency));
	}

	@Override
	public byte getFlag() {
		return (byte)0xE7;
	}

	@Override
	public String buildRequest(AccountData userInfo,
			SolmeFenParams requestParams) {

		// Passes the same "231" that getCommandName returns; change both together.
		return buildRequest(userInfo, requestParams, "231");
	}

	@Override
	public String getCommandName() {
		return "231";
	}

	@Override
	public SolmeFenResultBase parseResponse(String xml) {
		// Parsing runs in the parser's constructor, so getResponse is ready at once; on
		// unparseable XML it returns a response still holding its empty defaults.
		SolmeFenXmlParser xmlParser = new SolmeFenXmlParser(xml);
		return xmlParser.getResponse();
	}
}
