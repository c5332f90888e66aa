/*
 * Builds the stock alert query XML and parses its reply, fixing the company code, message type and
 * function code for it.
 */
package telbeVik.format.SAlertStock;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class AlertStockRequest extends AlertStockTransaction {

	private String getCompanyCode() {
		return "F648";
	}

	/**
	 * 0xFF86 is 65414; the short cast keeps the low 16 bits, which gives 65414 − 65536.
	 */
	@Override
	public short getMessageType() {
		return (short) 0xFF86;//-122
	}

	@Override
	public String buildRequest(AccountData accountData, AlertStockInput inputbase) {
		// The input must be an AlertStockInputImpl, or the cast throws ClassCastException. The
		// header is built in the same order as the account balance request, from input.sip and
		// accountData.
		AlertStockInputImpl input = (AlertStockInputImpl) inputbase;
		//request_header
		String fcode = xmlElement("fcode", this.getFunctionCode());
		String sip = xmlElement("sip", input.sip);
		String sid = xmlElement("sid", "g");
		String comp = xmlElement("comp", this.getCompanyCode());
		String bhno = xmlElement("bhno", accountData.uiGetCompany());
		String cseq = xmlElement("cseq", accountData.uiGetActno());
		String sno = xmlElement("sno", MessageBuilderBase.generateOrderNo());
		String headerRequest = fcode + sip + sid + comp + bhno + cseq + sno;

		//request_body
		StringBuilder builder = new StringBuilder();
		builder.append(xmlElement("idno", input.idNo));
		// mtype, stock and wtype are always sent empty; idno is the only body element that carries
		// caller data.
		builder.append(xmlElement("mtype", ""));
		builder.append(xmlElement("stock", ""));
		builder.append(xmlElement("wtype", ""));
		String body = builder.toString();

		String request = xmlElement("request_header", headerRequest)
				 + xmlElement("request_body", body);
		
		return xmlElement("root", request);
	}

	@Override
	public String getFunctionCode() {
		return "134";
	}

	@Override
	public AlertStockResultBase parseResponse(String xmlText) {
		AlertStockParser parser = new AlertStockParser(xmlText);
		return parser.getResult();
	}
}
