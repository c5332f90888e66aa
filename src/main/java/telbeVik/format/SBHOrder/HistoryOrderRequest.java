/*
 * Builds the service 330 history-order request. The head carries the service code, a fixed gateway
 * type and source, account branch and number, session IP, a generated order number and ID number.
 * The body sends "*" for order type, stock, stock source and status, and takes the date range and
 * market from the parameter. Head and body strings are joined in that order and wrapped in root,
 * and parseResponse hands the reply to OrderResponseParser.
 */
package telbeVik.format.SBHOrder;

import telbeVik.format.UserLogin.AccountData;

@SuppressWarnings({ "unused" })
public class HistoryOrderRequest extends HistoryOrderRequestBase {

	@Override
	public String buildRequestXml(AccountData user, HistoryOrderRequestData localParam) {
		String fcode = xmlElement("fcode", String.valueOf(this.getServiceCode()));
		String gw_type = xmlElement("gw_type", "B");
		String bhno = xmlElement("bhno", user.uiGetCompany());
		String cseq = xmlElement("cseq", user.uiGetActno());
		String sid = xmlElement("sid", "g");
		String sip = xmlElement("sip", localParam.sessionIp);
		String sno = xmlElement("sno", generateOrderNo());
		String idno = xmlElement("idno", localParam.idNo);
		String req_head = xmlElement("req_head", fcode + gw_type + bhno + cseq + sid + sip + sno + idno);
		
		StringBuilder buf = new StringBuilder();
		{
			// The cast requires a HistoryOrderRequestParam; a plain HistoryOrderRequestData throws
			// ClassCastException here.
			HistoryOrderRequestParam param = (HistoryOrderRequestParam) localParam;
			buf.append(xmlElement("e_type", "*"));			// 委託類型 *;B:普通委託 C:非保證式盤中零股;O:盤後零股;G:保證式盤中零股
			buf.append(xmlElement("stk", "*"));				// 股票代號
			buf.append(xmlElement("stk_src", "*"));			// 保證戶股票來源
			buf.append(xmlElement("o_status", "*"));		// 委託狀態
			buf.append(xmlElement("b_date", param.beginDate));	// 委託日期(起始)	  	若欲查詢當日委託，請帶入*
			buf.append(xmlElement("e_date", param.endDate));	// 委託日期(結束)	  	若本欄或起始欄帶入*，請帶入當日委託日期
			buf.append(xmlElement("m_type", param.marketType));	// 市場別;H:香港,U:美國,J:日本,CHF:瑞士,NLD:荷蘭,KOR:韓國
		}
		String req_body = xmlElement("req_body", buf.toString());

		String body = req_head + req_body;
		return xmlElement("root", body);
	}

	@Override
	public HistoryOrderResult parseResponse(String msg) {
		return new OrderResponseParser(msg).getResponse();
	}
}
