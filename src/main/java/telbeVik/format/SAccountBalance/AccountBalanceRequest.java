/*
 * Builds the account balance request XML and parses its reply, fixing the company code, message
 * type and function code for this query.
 */
package telbeVik.format.SAccountBalance;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class AccountBalanceRequest extends AccountBalanceTransaction {
	private String getCompanyCode() {
		return "F648";
	}

	/**
	 * 0xFFF5 is 65525; the short cast keeps the low 16 bits, which gives 65525 − 65536.
	 */
	@Override
	public final short getMessageType() {
		return (short) 0xFFF5;// -11
	}

	@Override
	public String buildRequest(AccountData accountData, AccountBalanceInput input) {
		// The input must be an AccountBalanceInputImpl, or this cast throws ClassCastException.
		// The header elements go out in the order fcode, sip, sid, comp, bhno, cseq, sno, with
		// bhno and cseq taken from accountData.
		AccountBalanceInputImpl inputImpl = (AccountBalanceInputImpl) input;
		//request_header
		String fcode = xmlElement("fcode", this.getFunctionCode());
		String sip = xmlElement("sip", inputImpl.sip);
		String sid = xmlElement("sid", "g");
		String comp = xmlElement("comp", this.getCompanyCode());
		String bhno = xmlElement("bhno", accountData.uiGetCompany());
		String cseq = xmlElement("cseq", accountData.uiGetActno());
		String sno = xmlElement("sno", MessageBuilderBase.generateOrderNo());
		String headerRequest = fcode + sip + sid + comp + bhno + cseq + sno;
		//request_body
		StringBuilder builder = new StringBuilder();
		builder.append(xmlElement("idno", inputImpl.idNo));
		String body = builder.toString();

		// The message is root wrapping request_header followed by request_body, and idno is the
		// only body element.
		String request = xmlElement("request_header", headerRequest)
				+ xmlElement("request_body", body);
		return xmlElement("root", request);
	}

	@Override
	public final String getFunctionCode() {
		return "245";
	}

	@Override
	public AccountBalanceResultBase parseResponse(String xmlText) {
		// The parser does its work in its constructor; parse errors are logged there, not thrown.
		AccountBalanceParser parser = new AccountBalanceParser(xmlText);
		return parser.getResult();
	}
}
