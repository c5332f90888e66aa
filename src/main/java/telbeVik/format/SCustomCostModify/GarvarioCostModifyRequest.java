/*
 * Builds the Garvario cost-modify request XML and parses its reply through
 * CostModifyResponseParser. The message is a root element holding a request_header and then a
 * request_body. The header carries the function code, IP, sender, company, branch, account and
 * order number. The body carries the ID number and the adjustment details.
 */
package telbeVik.format.SCustomCostModify;

import telbeVik.format.UserLogin.AccountData;

/**
 * 分割前成本轉換電文類別<br>
 * 在基本電文後面增加成本轉換明細
 */
public class GarvarioCostModifyRequest extends CostModifyRequest {

	private String getCompCode() {
		return "F648";
	}

	@Override
	public short getServiceCode() {
		return -10;
	}

	@Override
	public String buildRequest(AccountData aData, CostModifyInput input) {

		String fcodeEle = xmlElement("fcode", getFunctionCode());
		String sipEle = xmlElement("sip", input.sip);
		String sidEle = xmlElement("sid", "g");
		String compEle = xmlElement("comp", getCompCode());
		String bhnoEle = xmlElement("bhno", aData.uiGetCompany());
		String cseqEle = xmlElement("cseq", aData.uiGetActno());

		// A new order number is generated on each call, so two builds from the same input differ
		// in sno.
		String snoEle = xmlElement("sno", generateOrderNo());

		StringBuilder detailEles = new StringBuilder();
		
		detailEles.append(xmlElement("idno", input.idNo));
		
		CostModifyInputDetail data = (CostModifyInputDetail)input;
		detailEles.append(xmlElement("adjprice", data.adjPrice));
		detailEles.append(xmlElement("seqno", data.seqNo));
		detailEles.append(xmlElement("tdate", data.tradeDate));
		detailEles.append(xmlElement("qty", data.qty));
		
		// Header elements appear in the order of this concatenation, so reordering it changes the
		// message sent.
		String requestHeaderContent = fcodeEle + sipEle + sidEle + compEle
				+ bhnoEle + cseqEle + snoEle;
		String requestHeaderEle = xmlElement("request_header",
				requestHeaderContent);

		String reqeustBodyContent = detailEles.toString();
		String requestBodyEle = xmlElement("request_body",reqeustBodyContent);

		String eleRootIncludedContent = requestHeaderEle + requestBodyEle;
		return xmlElement("root", eleRootIncludedContent);
	}

	/**
	 * 取得功能代碼<br>
	 * 客戶功能代碼 (電文ID) 246
	 */
	@Override
	public String getFunctionCode() {
		return "246";
	}

	@Override
	public CostModifyResultBase parseResponse(String responseXml) {
		CostModifyResponseParser parseResponse = new CostModifyResponseParser(responseXml);
		return parseResponse.getResult();
	}

}
