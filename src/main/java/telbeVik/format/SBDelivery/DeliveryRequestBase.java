/*
 * Fixes message id 5923 and service code 334 for the settle query, and declares the build and
 * parse steps each concrete request must supply; the getters are final so subclasses cannot change
 * them.
 */
package telbeVik.format.SBDelivery;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class DeliveryRequestBase extends MessageBuilderBase {

	public final int getMessageId() {
		return 5923;
	}

	public final short getServiceCode() {
		return 334;
	}

	public abstract String buildRequestXml(AccountData user, DeliveryRequestData param);

	/**
	 * Gives the service code as text, "334".
	 */
	public final String getServiceCodeText() {
		return String.valueOf(getServiceCode());
	}

	/**
	 * orderKernel預定義方法, 譯碼回應內容, 並以<XXXResult>實體箱體(DTO)回傳為實體類別
	 * @param msg 原始回應報文
	 * @return 單一交易查詢~待交款資料查詢結果回應類別
	 */
	public abstract DeliveryResult parseResponse(String msg);
}
