/*
 * Builds the XML request that asks for the deal records of one stock and hands the reply to
 * ResponseParser. The header carries the account's company and account number, the source IP, a
 * generated sequence number and the id number. The body carries the stock code, the kind filter
 * and fixed type and status values.
 */
package telbeVik.format.STransaction;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class DelRtnRequest extends TransactionRequest {
	private String getCompanyCode() {
		return "F648";
	}
	
	@Override
	public String buildRequestXml(AccountData account, RequestParams params) {
		// params must be a StockCondition, or this cast throws ClassCastException.
		StockCondition queryCond = (StockCondition)params;
		
		String strRequest = "";
		String strRequestHeader = "";
		String strRequestBody = "";
		
		strRequestHeader += xmlElement("functioncode", "129");
		strRequestHeader += xmlElement("xmltype", "dstk_toddelrtn");
		strRequestHeader += xmlElement("comp", getCompanyCode());
		strRequestHeader += xmlElement("bhno", account.uiGetCompany());
		strRequestHeader += xmlElement("cseq", account.uiGetActno());
		strRequestHeader += xmlElement("sid", "g");
		strRequestHeader += xmlElement("sip", params.sourceIp);
		// A new number is generated on each build, so two builds of the same query differ in sno.
		strRequestHeader += xmlElement("sno", MessageBuilderBase.generateOrderNo());
		strRequestHeader += xmlElement("idno", params.idNo);
		strRequestHeader = xmlElement("request_header", strRequestHeader);
		
		strRequestBody += xmlElement("stock", queryCond.stockCode);
		strRequestBody += xmlElement("type", "1");
		strRequestBody += xmlElement("status", "0");
		strRequestBody += xmlElement("ckind", queryCond.kind); //STransactionResFilterCond_Garvario.ETypes values
		
		strRequestBody = xmlElement("request_body", strRequestBody);
		
		strRequest = strRequestHeader + strRequestBody;
		
		/* Full XML Format */
		return xmlElement("root", strRequest);
	}

	@Override
	public TransactionResult parseResponse(String xml) {
		// ResponseParser parses inside its constructor, so the result is complete as soon as it is
		// built.
		ResponseParser parser = new ResponseParser(xml);
		return parser.getResult();
	}
}
