/*
 * Builds the SBTrade query message for the previous month's records as nested XML, and hands
 * response parsing to SBTradeResponseParser. buildRequest concatenates the head elements and the
 * body elements, wraps each in req_head and req_body, then wraps both in root.
 */
package telbeVik.format.SBTrade;

import telbeVik.format.UserLogin.AccountData;

/**
 * sbtrade查詢訊息的包裝類別 <br>
 * 透過繼承SBTradeTransaction類別來完成
 */

public class SBTradeQueryTransaction extends SBTradeTransaction {

	/**
	 * 產生 SBTrade 查詢電文
	 */
	@Override
	public String buildRequest(AccountData accountData, RequestParams para)
	{
		// The cast requires callers to pass a PreviousMonthParams; any other RequestParams
		// subclass throws ClassCastException here.
		PreviousMonthParams previousMonthParams = (PreviousMonthParams) para;
		// 交易類別
		String fcode = xmlElement("fcode", String.valueOf(327));// 查詢的fcode
		// 委託目的地
		String gwType = xmlElement("gw_type", "B");
		// 登入客戶所屬分公司的代號
		String bhno = xmlElement("bhno", accountData.uiGetCompany());
		// 該分行的客戶帳號
		String cseq = xmlElement("cseq", accountData.uiGetActno());
		// 委託平台
		String sid = xmlElement("sid", "g");
		// 使用者電腦的ip位置
		String sip = xmlElement("sip", previousMonthParams.sip);
		// 交易序號
		String sno = xmlElement("sno", generateOrderNo());

		// 統編id
		String idno = xmlElement("idno", para.idno);

		String req_head = fcode + gwType + bhno + cseq + sid + sip + sno + idno;

		/***********以下為body***********/
		// 商品代號
		String stk = xmlElement("stk", "*");
		// 商品別
		String stkSrc = xmlElement("stk_src", "*");
		// 交易市場
		String typeOfMarket = xmlElement("m_type", "*");
		// 查詢期間(上月)
		String mPeriod = xmlElement("m_period", previousMonthParams.period);

		String req_body = stk + stkSrc + typeOfMarket + mPeriod;

		/***********以下為組合訊息內容***********/
		String headOfMsg = xmlElement("req_head", req_head);// 包裝 req_head
		String msgBody = xmlElement("req_body", req_body);// 包裝 req_body

		return xmlElement("root", headOfMsg + msgBody);
	}

	@Override
	public DisconnectErrorBase parseResponse(String responseText)
	{
        // Parsing happens inside the parser's constructor; a reply that fails to parse still
        // yields an SBTradeResult, with no fields set.
        return new SBTradeResponseParser(responseText).getResult();
	}

}
