/*
 * Fixes message id 5931 and service code 330 for the history-order query with final getters, and
 * leaves building the request and parsing the reply to subclasses such as HistoryOrderRequest.
 */
package telbeVik.format.SBHOrder;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * 對服務代碼 330~帳號查詢~國內/國外歷史委託查詢, 請求段落定義
 * 
 */
public abstract class HistoryOrderRequestBase extends MessageBuilderBase {
	public final int getMessageId() {
		return 5931;
	}
	public final short getServiceCode() {
		return 330;
	}

	public abstract String buildRequestXml(AccountData user, HistoryOrderRequestData param);

	public final String getServiceCodeText() {
		return String.valueOf(getServiceCode());
	}

	public abstract HistoryOrderResult parseResponse(String msg);
}
