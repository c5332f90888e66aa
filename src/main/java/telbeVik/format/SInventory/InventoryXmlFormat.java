/*
 * Builds the XML inventory request for an account and parses its response. The request is a root
 * element wrapping request_header and request_body, and parsing is handed to
 * InventoryResponseParser.
 */
package telbeVik.format.SInventory;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class InventoryXmlFormat extends InventoryFormat

{
	private String getCompanyCode()
	{
		return "F648";
	}


	@Override
	public String buildRequest(AccountData accountData, InventoryRequest requestData) {
		// The request must be an InventoryRequestData, or this cast throws ClassCastException.
		InventoryRequestData data = (InventoryRequestData)requestData;
		
		String functioncode = xmlElement("functioncode", getFunctionCode());
		String xmlType = xmlElement("xmltype", "dstk_invenrtn");
		String sip = xmlElement("sip", data.sip);
		String sid = xmlElement("sid", "g");
		String bhno = xmlElement("bhno", accountData.uiGetCompany());
		String cseq = xmlElement("cseq", accountData.uiGetActno());
		String comp = xmlElement("comp", getCompanyCode());
		// A new sequence number is generated each time a request is built.
		String sno = xmlElement("sno", MessageBuilderBase.generateOrderNo());

		String idno = xmlElement("idno", requestData.idno);

		String stock = xmlElement("stock", data.stock);
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(stock);
		
		// Header elements are joined in this fixed order with no separator between them.
		String requestHeader = functioncode + xmlType + sip +sid + bhno + cseq + comp + sno + idno;
		
		return xmlElement("root",
				xmlElement("request_header", requestHeader) + xmlElement("request_body", sb.toString()));
	}

	@Override
	public BaseInventoryResult parseResponse(String responseXml) {
		return new InventoryResponseParser(responseXml).getResult();
	}
}
