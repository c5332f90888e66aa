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
		// Only PreviousMonthParams is accepted. Any other RequestParams subclass throws
		// ClassCastException here.
		PreviousMonthParams previousMonthParams = (PreviousMonthParams) para;
		// 交易類別
		String fcode = wrapTag("fcode", String.valueOf(327));// 查詢的fcode
		// 委託目的地
		String gwType = wrapTag("gw_type", "B");
		// 登入客戶所屬分公司的代號
		String bhno = wrapTag("bhno", accountData.uiGetCompany());
		// 該分行的客戶帳號
		String cseq = wrapTag("cseq", accountData.uiGetActno());
		// 委託平台
		String sid = wrapTag("sid", "g");
		// 使用者電腦的ip位置
		String sip = wrapTag("sip", previousMonthParams.sip);
		// 交易序號
		String sno = wrapTag("sno", generateOrderNo());

		// 統編id
		String idno = wrapTag("idno", para.idno);

		// The head tags are joined in this fixed order.
		String req_head = fcode + gwType + bhno + cseq + sid + sip + sno + idno;

		/***********以下為body***********/
		// 商品代號
		String stk = wrapTag("stk", "*");
		// 商品別
		String stkSrc = wrapTag("stk_src", "*");
		// 交易市場
		String typeOfMarket = wrapTag("m_type", "*");
		// 查詢期間(上月)
		String mPeriod = wrapTag("m_period", previousMonthParams.period);

		// Stock, stock source and market are always sent as "*". Only the period varies between
		// queries.
		String req_body = stk + stkSrc + typeOfMarket + mPeriod;

		/***********以下為組合訊息內容***********/
		String headOfMsg = wrapTag("req_head", req_head);// 包裝 req_head
		String msgBody = wrapTag("req_body", req_body);// 包裝 req_body

		// Inside root, the head comes before the body.
		return wrapTag("root", headOfMsg + msgBody);
	}

	@Override
	public DisconnectErrorBase parseResponse(String responseText)
	{
        // Parsing runs in the parser constructor. A reply that fails to parse gives a result with
        // no fields and no records.
        return new SBTradeResponseParser(responseText).getResult();
	}

}
